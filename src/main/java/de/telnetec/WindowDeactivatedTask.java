package de.telnetec;

import scribble.Action;

import de.telnetec.ports.ActiveWindowListener;

/**
 * Queued task that tells the application's window listeners that no window of the program is
 * active any more.
 */
class WindowDeactivatedTask extends Action {

  final AppWindowListener listener;

  WindowDeactivatedTask(AppWindowListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.parent.activeWindow = null;
    for (ActiveWindowListener l : listener.parent.listeners) {
      l.activeWindowChanged(null);
    }
  }

}
