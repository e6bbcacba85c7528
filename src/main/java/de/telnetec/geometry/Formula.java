package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.DoubleValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.math.Vec;

/**
 * An angle shown as an arc at its vertex, from the direction of the start point to that of the end
 * point. An oriented angle is measured counter-clockwise; an unoriented one shows the smaller
 * side. A right angle may be shown as a square.
 */
public class Formula extends LabelElement {

    /** The vertex and the points that give the two directions; each under both of its names. */
    public final Vec vertexPos = new Vec(0, 0, 1), center = vertexPos;
    public final Vec startPos = new Vec(1, 0, 1), startPoint = startPos;
    public final Vec endPos = new Vec(0, 1, 1), endPoint = endPos;

    /** The measured angle, in radians, or null while it is not known. */
    public Complex angle;

    /** A fixed size of the arc, in radians, or null to span from start to end. */
    public DoubleValue fixedAngle;

    /** Whether the arc is shown in every view. */
    public boolean pinned;

    private boolean oriented;
    private boolean rightAngleMark = true;

    public Formula(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public boolean isOriented() {
        return oriented;
    }

    /** Whether a right angle is shown as a square instead of an arc. */
    public boolean showsRightAngle() {
        return rightAngleMark;
    }
}
