package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PGTransformElement extends TransformAction {

    public PGTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
