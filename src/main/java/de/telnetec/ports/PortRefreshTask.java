/*
 * Action that refreshes the observed dispatcher's construction algorithms and then calls finishAll
 * on its port registry, skipping whichever is null when it executes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Construction;
import scribble.Action;

class PortRefreshTask extends Action
{
  final PortRefreshObserver outer;

  PortRefreshTask(PortRefreshObserver portRefreshObserver)
  {
    outer = portRefreshObserver;
  }

  public void execute()
  {
    Construction c = outer.target.geometry;

    if (c != null)
      c.refreshConstructionAlgorithms();
    PortRegistry pr = outer.target.portList;
    if (pr != null)
      pr.finishAll();
  }
}
