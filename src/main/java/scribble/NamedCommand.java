package scribble;

import de.telnetec.geometry.Repaint;

/**
 * An undo command with a name, the object it belongs to (a view, an element) and a callback that
 * executing it runs once its subclass has restored the state.
 */
public abstract class NamedCommand extends Repaint {
  protected Callback callback;
  protected Object owner;
  protected String name;

  protected NamedCommand(Callback callback, Object owner) {
    this.callback = callback;
    this.owner = owner;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean execute() {
    return callback == null || callback.call();
  }

  @Override
  public String toString() {
    return name;
  }
}
