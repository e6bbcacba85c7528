package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;

/**
 * An element shown as a value label: a measured value (an angle or a radius) with the position of
 * its label, as x + i y, and the circle that a radius describes.
 */
public class LabelElement extends TraceableElement {

    /** The value of the label, such as an angle in radians. */
    public final Complex value = new Complex();
    public final Complex content = value;

    /** The position of the label, as x + i y. */
    public final Complex position = new Complex();

    /** The circle whose radius the label gives. */
    public final ComplexMatrix3 conic = new ComplexMatrix3();

    public LabelElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** Where a script takes an argument, the label stands for its value (a function can use it). */
    @Override
    public Expression getValue() {
        return new Complex(value);
    }

    /** The value as text: an angle in the angle format, an area or a distance with its unit. */
    @Override
    public String format(GeometryFormat format) {
        StringBuffer sb = new StringBuffer();
        if (algorithm instanceof de.telnetec.algorithms.Angle || algorithm instanceof de.telnetec.algorithms.AngleMark) {
            format.appendAngle(sb, value.real);
        } else if (algorithm instanceof de.telnetec.algorithms.Area) {
            format.appendArea(sb, value);
        } else {
            format.appendDistance(sb, value);
        }
        return sb.toString();
    }

    /**
     * The label text of an angle value in degrees; direction -1 reads the angle the other way round.
     */
    public String getLabelText(int direction) {
        return String.format("%.1f\u00b0", Math.toDegrees(direction * value.real));
    }
}
