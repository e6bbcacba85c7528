package scribble;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import de.telnetec.geometry.AddElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;

/**
 * The undo history of a document. Each entry is the command that takes one step back. A step is
 * recorded once it is done: the elements created since the last step (createdElements), the side
 * changes noted meanwhile and the command handed in go in as one entry. Undoing runs the entry and
 * keeps its reverse for redoing.
 */
public class ActionLog {
  private static final Logger log = Logger.getLogger("de.telnetec.kernel.ActionLog");

  /** An entry that merges nothing, returned for the last action while the log is empty. */
  private static final Repaint NO_ACTION = new CompositeCommand("none");

  /** Elements inserted since the last recorded step. */
  public final ArrayList<PGElement> createdElements = new ArrayList<PGElement>();
  private final ArrayList<Repaint> pending = new ArrayList<Repaint>();
  private final ArrayList<Repaint> undoList = new ArrayList<Repaint>();
  private final ArrayList<Repaint> redoList = new ArrayList<Repaint>();
  private final Dispatcher dispatcher;

  public ActionLog(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Records a finished step: the command c that takes it back (may be null) together with the
   * elements created and the side changes noted since the last step. An empty or unchanged step
   * is not recorded.
   */
  public synchronized void add(Repaint c) {
    CompositeCommand step = new CompositeCommand(c == null ? "Add" : c.toString());
    if (c != null) {
      step.add(c);
    }
    for (Repaint p : pending) {
      step.add(p);
    }
    if (!createdElements.isEmpty()) {
      step.add(new AddElementsCommand(dispatcher, new ArrayList<PGElement>(createdElements)));
    }
    reset();
    if (step.commands.isEmpty() || !step.isModified()) {
      return;
    }
    Repaint entry = step.commands.size() == 1 ? step.commands.get(0) : step;
    undoList.add(entry);
    redoList.clear();
    dispatcher.geometry.modified = true;
    entry.fireEvent();
    if (log.isDebugEnabled()) log.debug("recorded " + entry);
  }

  public void record(Repaint c) {
    add(c);
  }

  public void addCommand(Repaint c) {
    add(c);
  }

  public void addAction(Repaint c) {
    add(c);
  }

  public void logAction(Repaint c) {
    add(c);
  }

  public void commit(Repaint c) {
    add(c);
  }

  public void commit() {
    add(null);
  }

  public void setRepaint(Repaint c) {
    add(c);
  }

  public void startNewAction(Repaint c) {
    add(c);
  }

  public void setPending(Repaint c) {
    add(c);
  }

  public void setCurrent(Repaint c) {
    add(c);
  }

  public void select(Repaint c) {
    add(c);
  }

  public void push(Repaint c) {
    add(c);
  }

  public void pushRestore(Repaint c) {
    add(c);
  }

  public void flush() {
    add(null);
  }

  public void closeGroup() {
    add(null);
  }

  /** Notes that an element's style changed from old (null: nothing to restore) to now. */
  public synchronized void styleChanged(PGElement element, StyleAttributes old,
      StyleAttributes now) {
    if (old != null) {
      pending.add(new Snapshot(old, now));
    }
  }

  /** Notes that an element's macro flag changed from was to now. */
  public synchronized void macroStateChanged(final PGElement element, final boolean was,
      final boolean now) {
    pending.add(new MacroStateChange(element, was, now));
  }

  /** Drops the created elements and side changes not yet recorded. */
  public synchronized void reset() {
    createdElements.clear();
    pending.clear();
  }

  /** Empties the whole history. */
  public synchronized void clear() {
    reset();
    undoList.clear();
    redoList.clear();
  }

  public synchronized boolean canUndo() {
    return !undoList.isEmpty();
  }

  public synchronized boolean canRedo() {
    return !redoList.isEmpty();
  }

  public void undo() {
    step(undoList, redoList);
  }

  public void redo() {
    step(redoList, undoList);
  }

  /**
   * Takes the last entry of from, notes its reverse in to and runs it. The reverse is made first,
   * since it saves the state the entry is about to change.
   */
  private void step(ArrayList<Repaint> from, ArrayList<Repaint> to) {
    Repaint c;
    synchronized (this) {
      if (from.isEmpty()) {
        return;
      }
      c = from.remove(from.size() - 1);
    }
    Repaint reverse = c.createUndo();
    c.execute();
    dispatcher.geometry.modified = true;
    // the inspector shows the settings as the step left them
    dispatcher.geometry.fireGeometryChanged();
    synchronized (this) {
      reset();
      if (reverse != null) {
        to.add(reverse);
      }
    }
  }

  /** The last recorded entry; an entry that merges nothing when there is none. */
  public synchronized Repaint getLastAction() {
    return undoList.isEmpty() ? NO_ACTION : undoList.get(undoList.size() - 1);
  }

  public Repaint getLast() {
    return getLastAction();
  }

  public synchronized void remove(Repaint c) {
    undoList.remove(c);
    redoList.remove(c);
  }

  /** Drops the entries that belong to a view being closed. */
  public synchronized void removePort(ViewPort port) {
    removeOwned(undoList, port);
    removeOwned(redoList, port);
  }

  private static void removeOwned(ArrayList<Repaint> list, Object owner) {
    for (int i = list.size() - 1; i >= 0; i--) {
      Repaint c = list.get(i);
      if (c instanceof NamedCommand && ((NamedCommand) c).owner == owner) {
        list.remove(i);
      }
    }
  }

  /** Sets an element's macro flag back. */
  private static class MacroStateChange extends Repaint {
    final PGElement element;
    final boolean was;
    final boolean now;

    MacroStateChange(PGElement element, boolean was, boolean now) {
      this.element = element;
      this.was = was;
      this.now = now;
    }

    @Override
    public boolean execute() {
      element.setInMacro(was);
      return true;
    }

    @Override
    public Repaint createUndo() {
      return new MacroStateChange(element, now, was);
    }
  }
}
