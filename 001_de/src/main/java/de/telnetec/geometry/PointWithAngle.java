package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class PointWithAngle extends PGPoint {

    public PointWithAngle(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
