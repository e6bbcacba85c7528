/*
 * Holds a text element's string so it can be put back, and, as a Callback, refreshes that
 * element's algorithm and the construction's views.
 */
package de.telnetec.geometry;

import scribble.Callback;
import scribble.Restorable;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

public class TextChangeAction
  implements Restorable, Callback
{
  public String text;
  private PGElement element;
  private Dispatcher construction;

  public TextChangeAction()
  {}

  public TextChangeAction(TextDockable el, Dispatcher c)
  {
    construction = c;
    saveState(el);
  }

  @Override
  public void saveState(Object o)
  {
    TextDockable p = (TextDockable) o;
    element = p;
    // Also keeps the element, because apply refreshes that element's algorithm.
    text = p.text;
  }

  @Override
  public void restoreState(Object o)
  {
    TextDockable p = (TextDockable) o;
    p.text = new String(text);
  }

  @Override
  public boolean matchesState(Object o)
  {
    TextDockable p = (TextDockable) o;
    return p.text.equals(text);
  }

  @Override
  public Restorable newInstance()
  {
    // The empty instance gets its element and text only through saveState.
    return new TextChangeAction();
  }

  @Override
  public boolean apply()
  {
    element.algorithm.refresh();
    Application.scheduler.refresh(construction);
    return true;
  }
}
