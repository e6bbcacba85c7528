/*
 * Turns a click on a recent-file menu item into an OpenRecentFileTask queued on
 * Application.scheduler, keeping the file and dispatcher for that task to read.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class RecentFileListener implements ActionListener {

  final File file;
  final de.telnetec.ports.Dispatcher port;
  
  RecentFileListener(File file, de.telnetec.ports.Dispatcher port) {
    this.file = file;
    this.port = port;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    OpenRecentFileTask task = new OpenRecentFileTask(this);
    Application.scheduler.enqueue(task);
  }

}
