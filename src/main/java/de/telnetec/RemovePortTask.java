/*
 * Scheduled counterpart to adding a listener: removes it from the application's listener
 * collection, then still passes it the current active window.
 */
package de.telnetec;

import scribble.Action;

import de.telnetec.ports.ActiveWindowListener;

class RemovePortTask extends Action {

  final ActiveWindowListener vp;

  final Application parent;

  RemovePortTask(Application parent, ActiveWindowListener vp) {
    this.parent = parent;
    this.vp = vp;
  }

  @Override
  public void run() {
    parent.listeners.remove(vp);
    vp.activeWindowChanged(parent.activeWindow);
  }

}
