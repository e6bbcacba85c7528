package de.telnetec.ports;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the document as dragging while the sphere scale slider of a spherical port is dragged,
 * so its views draw quickly, and renders them fully when the slider is let go.
 */
class SliderDragListener extends MouseAdapter {

    private final SphericalPort port;

    private final Dispatcher dispatcher;

    SliderDragListener(SphericalPort port, Dispatcher dispatcher) {
        this.port = port;
        this.dispatcher = dispatcher;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        dispatcher.drawMode.state = 1;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dispatcher.drawMode.state = 0;
        port.markForRedraw();
        port.repaint();
    }
}
