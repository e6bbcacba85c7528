/*
 * Every method casts its argument to AbstractDockablePG, so any other object throws
 * ClassCastException. Position and attributes are copied into a Vec and Point2 that this snapshot
 * owns, so later moves of the dockable leave the snapshot unchanged. The docked element and
 * docking strategy are held by reference.
 */
package de.telnetec.geometry;

import scribble.Restorable;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.DockingStrategy;

/**
 * Snapshot of a dockable's position, docked element, index, ratio, attributes, dock mode and
 * docking strategy, used to restore and compare it.
 */
public class DockableState
  implements Restorable
{
  public Vec position = new Vec(0, 0, 0);
  public PGElement element = null;
  public int index = 0;
  public double ratio = 0.5;
  public Point2 attributes = new Point2();
  public int dockMode = 0;
  public DockingStrategy strategy = null;

  public DockableState()
  {
  }

  public DockableState(AbstractDockablePG d)
  {
    saveState(d);
  }

  @Override
  public void saveState(Object o)
  {
    AbstractDockablePG d = (AbstractDockablePG) o;

    position.set(d.position);
    element = d.getElement();
    index = d.getIndex();
    ratio = d.ratio;
    attributes.set(d.attributes);
    dockMode = d.getDockMode();
    strategy = d.getDockingStrategy();
  }

  @Override
  public void restoreState(Object o)
  {
    AbstractDockablePG d = (AbstractDockablePG) o;

    d.position.set(position);
    d.setElement(element);
    d.setIndex(index);
    d.ratio = ratio;
    d.attributes.set(attributes);
    d.setDockMode(dockMode);
    d.setDockingStrategy(strategy);
  }

  @Override
  public boolean matchesState(Object o)
  {
    AbstractDockablePG d = (AbstractDockablePG) o;

    // Element and strategy must be the very same objects, and ratio is compared exactly with ==,
    // so any floating-point drift counts as a change.
    return d.position.matchesState((Object) position) && d.getElement() == element
        && d.getIndex() == index && d.ratio == ratio
        && d.attributes.equals(attributes) && d.getDockMode() == dockMode
        && d.getDockingStrategy() == strategy;
  }

  @Override
  public Restorable newInstance()
  {
    // Returns a snapshot with default values: zero position, index 0, ratio 0.5, and no element or
    // strategy.
    return new DockableState();
  }

}
