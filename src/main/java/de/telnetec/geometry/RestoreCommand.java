/*
 * Undoable command that applies a Restorable snapshot to a target object and then runs the
 * NamedCommand behaviour. Its undo fills a fresh instance from newInstance with the target's state
 * at the time createUndo is called, so it captures the old state only if it is called before
 * execute.
 */
package de.telnetec.geometry;

import scribble.NamedCommand;
import scribble.Callback;
import scribble.Restorable;

import de.telnetec.ports.EuclideanPortState;

public class RestoreCommand
  extends NamedCommand
{
  private Restorable restorer;
  private Object target;

  public RestoreCommand(Callback c, Restorable r, Object target, Object o,
      String name)
  {
    super(c, o);
    this.target = target;
    restorer = r;
    this.name = name;
  }

  @Override
  public boolean execute()
  {
    restorer.restoreState(target);
    return super.execute();
  }

  @Override
  public boolean isModified()
  {
    // Counts as modified only while the snapshot still differs from the target as it is now.
    return super.isModified() && !restorer.matchesState(target);
  }

  @Override
  public boolean canMerge(Repaint c)
  {
    System.out.println("other = " + c);
    System.out.println("this = " + this);
    System.out.println("restorer = " + restorer);

    if (c instanceof RestoreCommand) {
      RestoreCommand rcommand = (RestoreCommand) c;
      // Two commands merge only when both snapshots are EuclideanPortState instances for the same
      // port object, compared by reference.
      boolean b = rcommand.restorer instanceof EuclideanPortState
          && restorer instanceof EuclideanPortState
          && ((EuclideanPortState) rcommand.restorer).getPort()
              == ((EuclideanPortState) restorer).getPort();
      System.out.println("b = " + b);
      return b;
    }
    return false;
  }

  @Override
  public Repaint createUndo()
  {
    Restorable undo = restorer.newInstance();
    undo.saveState(target);
    return new RestoreCommand(callback, undo, target, owner, name);
  }
}
