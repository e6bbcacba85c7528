package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class Formula extends TraceableElement {

    public Formula(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
