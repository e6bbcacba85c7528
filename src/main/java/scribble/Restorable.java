package scribble;

/**
 * A saved state of some object (a view, an element, a text) that an undo command writes back.
 */
public interface Restorable {

  /** Saves the state of o. */
  void saveState(Object o);

  /** Writes the saved state back into o. */
  void restoreState(Object o);

  /** Whether o is in the saved state. */
  boolean matchesState(Object o);

  /** A new, empty state of the same kind. */
  Restorable newInstance();
}
