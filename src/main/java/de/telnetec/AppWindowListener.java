/*
 * Turns AWT window events from port frames into application state. Activation, and focus gain
 * handled the same way, looks up the frame's document, records it as the active window and posts a
 * task. Closing is delegated to the application, and losing activation to no other window posts a
 * deactivation task unless shutdown is under way.
 */
package de.telnetec;

import scribble.Command;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppWindowListener extends WindowAdapter {

  final Application parent;

  AppWindowListener(Application parent) {
    this.parent = parent;
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    // Focus gain reuses the activation path, so either event updates the active window.
    windowActivated(e);
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
  }

  @Override
  public void windowClosing(WindowEvent e) {
    Object o = e.getSource();
    parent.closeWindow((PortFrame) o);
  }

  @Override
  public void windowActivated(WindowEvent e) {
    final PortFrame vp = (PortFrame) e.getWindow();

    final ApplicationWindow d = parent.windowMap.get(vp);
    // Frames missing from the window map are ignored, leaving the previous active window in place.
    if (d != null) {
      parent.activeWindow = d;
      Application.scheduler.post((Command) new WindowActivatedTask(this, d));
    }
  }

  @Override
  public void windowDeactivated(WindowEvent e) {
    // A null opposite window means activation left this application's windows altogether, for
    // example to another program.
    if (e.getOppositeWindow() == null) {
      if (!Application.shuttingDown) {
        Application.scheduler.post((Command) new WindowDeactivatedTask(this));
      }
    }
  }
}
