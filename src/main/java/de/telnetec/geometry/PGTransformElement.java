package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A transformation given by a domain and an image frame, such as a reflection or a rotation.
 */
public class PGTransformElement extends TransformAction {

    public PGTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
