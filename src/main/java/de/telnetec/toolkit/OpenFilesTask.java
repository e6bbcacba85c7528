/*
 * Action that opens the files of a desktop open-files event once the application instance exists,
 * bringing an already open window's toolbox to the front instead of loading that file again.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

import java.awt.desktop.OpenFilesEvent;
import java.io.File;

import scribble.Action;

class OpenFilesTask extends Action {

  final OpenFilesEvent event;

  final ApplicationListener listener;

  OpenFilesTask(ApplicationListener listener, OpenFilesEvent event) {
    this.listener = listener;
    this.event = event;
  }

  @Override
  public void run() {

    Application app = Application.getInstance();
    System.out.println("application = " + app);

    // wait until the application instance exists
    while (app == null) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException ex) {
        System.err.println(ex);
      }
      app = Application.getInstance();
    }
    System.out.println("application = " + app);
    for (File f : event.getFiles()) {
      // Windows are looked up by the file's absolute path.
      ApplicationWindow aw = app.findWindow(f.getAbsolutePath());
      if (aw != null) {
        aw.getToolbox().toFront();
      } else {
        Application.loadFile(f);
      }
    }
  }
}
