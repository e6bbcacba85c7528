package scribble;

import java.util.ArrayList;

/**
 * The value changes of one move.
 */
public class ActionList extends ArrayList<ValueChange> {
  /** The list of the command that takes the move back: each change's undo, taken from the values now. */
  public Object copy() {
    ActionList copy = new ActionList();
    for (ValueChange change : this) {
      copy.add((ValueChange) change.createUndo());
    }
    return copy;
  }
}
