package de.telnetec.ports;

import de.telnetec.Application;
import scribble.Command;

import java.util.Observable;
import java.util.Observer;

/**
 * Schedules a refresh of the construction and ports of a dispatcher when
 * notified.
 */
public class PortRefreshObserver implements Observer
{
  Dispatcher target;

  public PortRefreshObserver(Dispatcher target)
  {
    this.target = target;
  }

  /**
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(Observable observable, Object arg)
  {
    // The task that rebuilds construction algorithms and finishes all ports is submitted before
    // the target refresh is requested.
    PortRefreshTask pr = new PortRefreshTask(this);
    Application.scheduler.submit((Command) pr);
    Application.scheduler.refresh(target);

  }
}
