package scribble;

import de.telnetec.geometry.Repaint;

/**
 * A value that changed: executing it gives the live value back its copy of the old one.
 */
public class ValueChange extends Repaint {
  private final Numeric before;
  private final Numeric after;

  public ValueChange(Numeric before, Numeric after) {
    this.before = before;
    this.after = after;
  }

  @Override
  public boolean execute() {
    after.assign(before);
    return true;
  }

  @Override
  public Repaint createUndo() {
    Numeric now = after.newInstance();
    now.assign(after);
    return new ValueChange(now, after);
  }
}
