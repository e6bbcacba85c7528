/*
 * Undoable command that takes a list of elements out of a construction, working from the last
 * element back to the first. After the removals it resets the action log, rebuilds the
 * construction algorithms, reruns assignments and refreshes the views. Its undo, a
 * DeleteElementsCommand, puts the elements back under the labels they have when createUndo is
 * called.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.comm.AddElementsEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

public class AddElementsCommand
  extends Repaint
{

  private ArrayList<PGElement> elements;
  private Dispatcher construction;

  public AddElementsCommand(Dispatcher construction,
      ArrayList<PGElement> elements)
  {
    this.construction = construction;
    this.elements = elements;
  }

  @Override
  public boolean execute()
  {

    int n = elements.size();
    // An empty list changes nothing and reports false.
    if (n == 0) {
      return false;
    }

    // Removes the elements in the reverse of the order DeleteElementsCommand inserts them.
    for (int i = n - 1; i > -1; i--) {
      PGElement element = elements.get(i);
      construction.deleteElement(element);
    }

    construction.actionLog.reset();
    construction.geometry.refreshConstructionAlgorithms();
    construction.runAssignments(3);

    Application.scheduler.refresh(construction);
    return true;
  }

  @Override
  public Repaint createUndo()
  {
    return new DeleteElementsCommand(construction, elements);
  }

  @Override
  public String toString()
  {
    return "Added: " + elements; //$NON-NLS-1$
  }

  @Override
  public void fireEvent()
  {
    Application.post(new AddElementsEvent(construction, elements));
  }

}
