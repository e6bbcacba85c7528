package de.telnetec.ports;

import scribble.TimedEvent;
import scribble.TimedEventListener;

/**
 * Marks the document as dragging while the sphere scale slider of a spherical port is dragged,
 * so its views draw quickly, and renders them fully when the slider is let go.
 */
class SliderDragListener implements TimedEventListener {

    private final SphericalPort port;

    private final Dispatcher dispatcher;

    SliderDragListener(SphericalPort port, Dispatcher dispatcher) {
        this.port = port;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onStart(TimedEvent evt) {
        dispatcher.drawMode.state = 1;
    }

    @Override
    public void onUpdate(TimedEvent evt) {
        port.repaint();
    }

    @Override
    public void onEnd(TimedEvent evt) {
        dispatcher.drawMode.state = 0;
        port.markForRedraw();
        port.repaint();
    }
}
