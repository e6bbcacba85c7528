package de.telnetec.ports;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Renders a view again when it is resized, so that its elements fill the new area.
 */
class ResizeHandler extends ComponentAdapter {

  private final ViewPort port;

  private final Dispatcher dispatcher;

  ResizeHandler(ViewPort port, Dispatcher dispatcher) {
    this.port = port;
    this.dispatcher = dispatcher;
    port.addComponentListener(this);
  }

  @Override
  public void componentResized(ComponentEvent e) {
    if (port.cinderella == dispatcher) {
      port.markForRedraw();
    }
  }
}
