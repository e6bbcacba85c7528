package scribble;

/**
 * The value protocol of the numbers, vectors, styles and view states: a value is saved from,
 * written into and compared with an object (another value of its class, or the view or element it
 * describes), and makes new instances of its kind. Each group of aliases below names one
 * operation; an implementation overrides one of them and the others reach it.
 */
public interface Numeric extends Restorable {

  @Override
  default void saveState(Object o) {
    captureState(o);
  }

  default void captureState(Object o) {
    assignFrom(o);
  }

  default void assignFrom(Object o) {
    assignObject(o);
  }

  default void assignObject(Object o) {
  }

  /** Takes over the value of another value of the same class. */
  default void assign(Numeric n) {
    saveState(n);
  }

  @Override
  default void restoreState(Object o) {
    copyTo(o);
  }

  default void copyTo(Object o) {
    copyInto(o);
  }

  default void copyInto(Object o) {
    releaseObject(o);
  }

  default void releaseObject(Object o) {
  }

  @Override
  default boolean matchesState(Object o) {
    return isEqual(o);
  }

  default boolean isEqual(Object o) {
    return sameAs(o);
  }

  default boolean sameAs(Object o) {
    return matchesObject(o);
  }

  default boolean matchesObject(Object o) {
    return false;
  }

  /** Whether another value of the same class holds the same value. */
  default boolean sameValue(Numeric n) {
    return matchesState(n);
  }

  @Override
  default Numeric newInstance() {
    return createCopy();
  }

  default Numeric createCopy() {
    return copy();
  }

  default Numeric copy() {
    return newInstance();
  }
}
