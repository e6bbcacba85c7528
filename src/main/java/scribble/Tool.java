package scribble;

/**
 * A named undo command for a tool's action on a target object.
 */
public abstract class Tool extends NamedCommand {
  protected Object target;

  protected Tool(Callback callback, Object target) {
    super(callback, target);
    this.target = target;
  }
}
