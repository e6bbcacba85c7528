package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PGConicTransform extends TransformAction {

    public PGConicTransform(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
