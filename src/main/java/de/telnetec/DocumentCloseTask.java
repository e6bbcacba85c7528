/*
 * Scheduled action that disposes a window's dispatcher and quits the application once no
 * dispatcher instances remain, so closing the last document ends the program.
 */
package de.telnetec;

import scribble.Action;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;

class DocumentCloseTask extends Action {

  final ApplicationWindow doc;
  final Application parent;

  DocumentCloseTask(Application parent, ApplicationWindow doc) {
    this.parent = parent;
    this.doc = doc;
  }

  @Override
  public void run() {
    doc.getPort().dispose();
    if (Dispatcher.hasNoInstances()) {
      parent.quit();
    }
  }

}
