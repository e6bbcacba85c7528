/*
 * Undoable command that puts elements back into a construction, each paired with a label in a
 * StringPGPair; its undo is an AddElementsCommand over the same elements, which takes them out
 * again. The three constructors differ only in where the labels come from: a parallel list of new
 * names, each element's current label, or ready-made pairs. After the inserts, execute resets the
 * action log, rebuilds construction algorithms, reruns assignments and refreshes the views.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.animations.SimBody;
import de.telnetec.comm.DeleteElementsEvent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

import java.util.ArrayList;

public class DeleteElementsCommand
  extends Repaint
{
  private final ArrayList<StringPGPair> pairs;
  private final Dispatcher construction;

  public DeleteElementsCommand(Dispatcher construction,
      ArrayList<PGElement> elements, ArrayList<String> newNames)
  {
    pairs = new ArrayList<StringPGPair>(elements.size());
    // newNames needs at least as many entries as elements, else get throws; name i is paired with
    // element i.
    for (int i = 0; i < elements.size(); i++)
      pairs.add(new StringPGPair(newNames.get(i), elements.get(i)));
    this.construction = construction;
  }

  public DeleteElementsCommand(Dispatcher construction,
      ArrayList<PGElement> elements)
  {
    pairs = new ArrayList<StringPGPair>(elements.size());
    for (PGElement el : elements)
      pairs.add(new StringPGPair(el.label, el));
    this.construction = construction;
  }

  public DeleteElementsCommand(ArrayList<StringPGPair> pairs,
      Dispatcher construction)
  {
    // The given list is kept as it is, so later changes to it show up in this command.
    this.pairs = pairs;
    this.construction = construction;
  }

  @Override
  public boolean execute()
  {

    int n = pairs.size();
    if (n == 0) {
      return false;
    }

    for (int i = 0; i < n; i++) {
      StringPGPair pair = pairs.get(i);
      // The label is set before insertion, so the element goes back under the stored name.
      pair.element.label = pair.text;
      // Insertion gives a style of size 0 the tool defaults; an element put back keeps its own, as
      // a tool's hidden helper of size 0 does.
      StyleAttributes style = new StyleAttributes(pair.element.style);
      construction.insertElement(pair.element);
      pair.element.style.copyFrom(style);
      // Animated elements and simulation bodies are reattached to this construction, and animated
      // ones also rejoin its action handler.
      if (pair.element instanceof AbstractAnimatedPG) {
        pair.element.attachTo(construction);
        construction.actionHandler
            .register((AbstractAnimatedPG) pair.element);
      }
      SimBody body = pair.element.getSimBody();
      if (body != null) {
        body.attachTo(construction);
      }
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
    ArrayList<PGElement> elements = new ArrayList<PGElement>(pairs.size());
    for (StringPGPair pair : pairs)
      elements.add(pair.element);
    return new AddElementsCommand(construction, elements);
  }

  @Override
  public String toString()
  {
    return "Deleted: " + pairs; //$NON-NLS-1$
  }

  @Override
  public void fireEvent()
  {
    Application.post(new DeleteElementsEvent(construction, pairs));
  }

}
