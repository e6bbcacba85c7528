/*
 * Creates fresh CursorTask instances whenever the pool needs a new object.
 */
package scribble;

class TaskFactory implements CommandFactory {
  public TaskFactory() {
  }

  public Command create() {
    return new CursorTask();
  }
}
