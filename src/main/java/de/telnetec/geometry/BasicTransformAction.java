package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A projective transformation given by a domain and an image frame, as built by the inverse of another transformation.
 */
public class BasicTransformAction extends TransformAction {

    public BasicTransformAction(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
