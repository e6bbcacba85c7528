package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A line, held by its homogeneous coordinates (a, b, c) of ax + by + cz = 0.
 */
public class PGLine extends PGFlat {

    public PGLine(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
