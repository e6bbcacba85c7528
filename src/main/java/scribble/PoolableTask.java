/*
 * Abstract base for commands that are kept in an object pool and reused.
 */
package scribble;

public abstract class PoolableTask extends Command {
  protected PoolableTask() {
  }
}
