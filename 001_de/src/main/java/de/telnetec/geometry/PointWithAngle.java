package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

/**
 * A point that carries an angle, such as the center of a rotation.
 */
public class PointWithAngle extends PGPoint {

    /** The angle, in radians. */
    public final Complex angle = new Complex();

    public PointWithAngle(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
