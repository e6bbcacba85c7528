package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A segment between two points.
 */
public class PGSegment extends PGArrowSegment {

    public PGSegment(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
