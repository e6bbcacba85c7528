/*
 * A check box menu item that switches clipping for one element: checked sets clip mode 2 and
 * unchecked sets 0, then the construction is updated and the port refreshed.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public class ClippedMenuItem extends JCheckBoxMenuItem implements ItemListener {
  PGElement m;

  private Dispatcher port;

  public ClippedMenuItem(PGElement m, Dispatcher port) {
    super(Localizer.getMenuText("clipped"));
    this.port = port;
    // Any clip mode other than 2 shows as unchecked.
    setState(m.style.clipMode == 2);
    // Setting the state before attaching the listener keeps the initial setState from calling
    // itemStateChanged while m is still null.
    addItemListener(this);
    this.m = m;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    m.style.clipMode = (e.getStateChange() == ItemEvent.SELECTED) ? 2
        : 0;
    m.construction.update();
    Application.scheduler.refresh(port);
  }
}
