package de.telnetec.ports;

import scribble.Command;

/**
 * Repaints a view from the job queue, after its layout changed.
 */
class PortUpdateTask extends Command {

  final ViewPort port;

  PortUpdateTask(ViewPort port) {
    this.port = port;
  }

  @Override
  public void execute() {
    port.repaint();
  }
}
