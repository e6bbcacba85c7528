package scribble;

import de.telnetec.geometry.Repaint;

/**
 * A saved value and the live object it was taken from: executing it writes the value back.
 */
public class Snapshot extends Repaint {
  private final Numeric saved;
  final Object target;

  public Snapshot(Numeric saved, Object target) {
    this.saved = saved;
    this.target = target;
  }

  @Override
  public boolean execute() {
    saved.restoreState(target);
    return true;
  }

  /** A snapshot of the target's value now. */
  @Override
  public Repaint createUndo() {
    Numeric now = saved.newInstance();
    now.saveState(target);
    return new Snapshot(now, target);
  }

  @Override
  public boolean isModified() {
    return !saved.matchesState(target);
  }
}
