package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PGCheckResult extends TraceableElement {

    public PGCheckResult(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
