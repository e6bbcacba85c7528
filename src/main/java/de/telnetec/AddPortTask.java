/*
 * Registers an active-window listener with the application as a scheduled action, then immediately
 * reports the current active window to it so it starts in step with the application.
 */
package de.telnetec;

import scribble.Action;

import de.telnetec.ports.ActiveWindowListener;

class AddPortTask extends Action {

  final ActiveWindowListener vp;

  final Application parent;

  AddPortTask(Application parent, ActiveWindowListener vp) {
    this.parent = parent;
    this.vp = vp;
  }

  @Override
  public void run() {
    parent.listeners.add(vp);
    vp.activeWindowChanged(parent.activeWindow);
  }

}
