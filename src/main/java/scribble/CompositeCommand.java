package scribble;

import java.util.ArrayList;

import de.telnetec.geometry.Repaint;

/**
 * An undo command made of several: it runs them last to first, so that the one added last, the
 * change made last, is taken back first.
 */
public class CompositeCommand extends Repaint {
  protected final String name;
  protected final ArrayList<Repaint> commands = new ArrayList<Repaint>();

  public CompositeCommand(String name) {
    this.name = name;
  }

  public void add(Repaint c) {
    commands.add(c);
  }

  @Override
  public boolean execute() {
    boolean changed = false;
    for (int i = commands.size() - 1; i >= 0; i--) {
      changed |= commands.get(i).execute();
    }
    return changed;
  }

  /** The undos of the parts, in the reverse order, so that they run first to last. */
  @Override
  public Repaint createUndo() {
    CompositeCommand undo = new CompositeCommand(name);
    fillUndo(undo);
    return undo;
  }

  protected void fillUndo(CompositeCommand undo) {
    for (int i = commands.size() - 1; i >= 0; i--) {
      Repaint u = commands.get(i).createUndo();
      if (u != null) {
        undo.add(u);
      }
    }
  }

  @Override
  public boolean isModified() {
    for (Repaint c : commands) {
      if (c.isModified()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void fireEvent() {
    for (Repaint c : commands) {
      c.fireEvent();
    }
  }

  @Override
  public String toString() {
    return name + commands;
  }
}
