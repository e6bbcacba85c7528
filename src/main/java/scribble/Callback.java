package scribble;

/**
 * What an undo command does after it has restored its state, such as recomputing and repainting
 * the construction. Implementations override one of the names the method goes by; it returns
 * whether the step succeeded.
 */
public interface Callback {

  default boolean call() {
    return execute();
  }

  default boolean execute() {
    return perform();
  }

  default boolean perform() {
    return apply();
  }

  default boolean apply() {
    return commit();
  }

  default boolean commit() {
    return applyChanges();
  }

  default boolean applyChanges() {
    return true;
  }
}
