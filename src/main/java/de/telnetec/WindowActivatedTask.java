package de.telnetec;

import scribble.Action;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.ActiveWindowListener;

/**
 * Queued task that tells the application's window listeners which window became active.
 */
class WindowActivatedTask extends Action {

  final AppWindowListener listener;

  final ApplicationWindow window;

  WindowActivatedTask(AppWindowListener listener, ApplicationWindow window) {
    this.listener = listener;
    this.window = window;
  }

  @Override
  public void run() {
    for (ActiveWindowListener l : listener.parent.listeners) {
      l.activeWindowChanged(window);
    }
  }

}
