package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class Handle extends PGLocus {

    public Handle(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
