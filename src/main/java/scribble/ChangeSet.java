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

  /**
   * A following change of the same styles merges into this one, which keeps their state from
   * before both, so that one drag of a slider is one step.
   */
  @Override
  public boolean canMerge(Repaint c) {
    if (!(c instanceof ChangeSet) || ((ChangeSet) c).commands.size() != commands.size()) {
      return false;
    }
    for (int i = 0; i < commands.size(); i++) {
      if (((Snapshot) commands.get(i)).target != ((Snapshot) ((ChangeSet) c).commands.get(i)).target) {
        return false;
      }
    }
    return !commands.isEmpty();
  }

  @Override
  public Repaint createUndo() {
    ChangeSet undo = new ChangeSet(name, callback);
    fillUndo(undo);
    return undo;
  }
}
