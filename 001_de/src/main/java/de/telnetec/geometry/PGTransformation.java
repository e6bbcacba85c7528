package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PGTransformation extends TransformAction {

    public PGTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
