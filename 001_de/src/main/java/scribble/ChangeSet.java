package scribble;

import de.telnetec.geometry.Repaint;

/**
 * The snapshots of the styles that one change of the defaults touched: undoing it writes them back
 * and then runs the callback, which refreshes the display.
 */
public class ChangeSet extends CompositeCommand {
  private final Callback callback;

  public ChangeSet(String name, Callback callback) {
    super(name);
    this.callback = callback;
  }

  @Override
  public boolean execute() {
    super.execute();
    return callback.call();
  }

  @Override
  public Repaint createUndo() {
    ChangeSet undo = new ChangeSet(name, callback);
    fillUndo(undo);
    return undo;
  }
}
