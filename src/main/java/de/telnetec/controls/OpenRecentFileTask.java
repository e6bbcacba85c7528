/*
 * A queued command that loads the listener's file, then adds a mode for the listener's dispatcher
 * when that dispatcher can edit; finish does nothing.
 */
package de.telnetec.controls;

import de.telnetec.Application;

class OpenRecentFileTask extends CommandQueue.Command {

  final RecentFileListener listener;
  
  OpenRecentFileTask(RecentFileListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void execute() {
    Application.loadFile(listener.file);

    if (listener.port.canEdit()) {
      
      Application.getMainPanel().addMode(listener.port);  
    }
  }

  @Override
  public void finish() {
    
  }
}
