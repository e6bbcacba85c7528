package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PGVectorElement extends PGFlat {

    public PGVectorElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
