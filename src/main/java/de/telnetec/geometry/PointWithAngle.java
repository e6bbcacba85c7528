package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

/**
 * The label of an angle at a point, such as the angle of a rotation about its center; the angle
 * is the label's value.
 */
public class PointWithAngle extends LabelElement {

    /** The angle, in radians: the same number as the label's value. */
    public final Complex angle = value;

    public PointWithAngle(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
