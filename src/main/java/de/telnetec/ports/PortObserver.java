package de.telnetec.ports;

import de.telnetec.toolkit.ToggleModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Follows the "show all" toggle of a view: while it is on, the view shows and lets select the
 * hidden, undefined and too small elements too.
 */
class PortObserver implements Observer {

  private final ViewPort port;

  PortObserver(ViewPort port) {
    this.port = port;
  }

  @Override
  public void update(Observable o, Object arg) {
    boolean all = ((ToggleModel) o).isActive();
    port.showAll = all;
    port.showHidden = all;
    port.showUndefined = all;
    port.alwaysDraw = all;
    port.allSelectable = all;
    port.markForRedraw();
    port.repaint();
  }
}
