package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A transformation given by a domain and an image frame, such as a translation or a rotation about a point.
 */
public class PGTransformation extends TransformAction {

    public PGTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
