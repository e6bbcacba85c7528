package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

/**
 * On any notification, reinserts the element of the owner's distance format choice and refreshes
 * the view. The arguments are ignored.
 */
class RepaintObserver
  implements Observer
{
  final Dispatcher construction;
  final GeometryFormat owner;

  RepaintObserver(GeometryFormat owner, Dispatcher construction)
  {
    this.owner = owner;
    this.construction = construction;
  }

  @Override
public void update(Observable o, Object arg)
  {
    // No element belongs to the distance format choice, so there is nothing to reinsert: the
    // views are refreshed, and texts that show distances are drawn in the new format.
    Application.scheduler.refresh(construction);
  }
}
