package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.TextAttribute;
import de.telnetec.math.Complex;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * The line through a point that makes a given angle with a line. The angle, in radians, is
 * written as the extra argument: {@code ("b"):=LineByFixedAngle("a","A",0.5236);}.
 */
@Load
public class LineByFixedAngle extends AbstractAlgorithm implements Algorithm3, ParametricAlgorithm {

    /** The angle as the tool's field shows it, in degrees. */
    public static final Attribute ANGLE = new TextAttribute(0, 0, 30, "angle");

    private final Complex angle = new Complex(0, 0);

    public void setParameter(Complex value) {
        angle.set(value);
    }

    /** The angle in degrees, as the tool's field shows it and the web export reads it. */
    public Complex getAngle() {
        return new Complex(Math.toDegrees(angle.real), Math.toDegrees(angle.imag));
    }

    /** The press picks the line, the release places the point. */
    @Override
    public int getPhase() {
        return 1;
    }

    @Override
    public String getDefaultParameter() {
        return "30";
    }

    @Override
    public String getPrefix() {
        return "(";
    }

    @Override
    public String getSuffix() {
        return ")\u00b0";
    }

    @Override
    public void setValue(Complex value) {
        setParameter(value);
    }

    @Override
    public Attribute getParameterField() {
        return ANGLE;
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGLine(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGLine.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    /**
     * The direction of the line, (b, -a), turned by the angle; counterclockwise on the screen, as
     * Rotation by Angle turns, since the view's y grows downward.
     */
    @Override
    public void updateState() {
        de.telnetec.math.Vec l = ((PGLine) outputs[0]).coords;
        double c = Math.cos(angle.real), s = -Math.sin(angle.real);
        de.telnetec.math.Vec d = new de.telnetec.math.Vec(c * l.y + s * l.x, c * l.yImag + s * l.xImag,
                s * l.y - c * l.x, s * l.yImag - c * l.xImag, 0, 0);
        ((PGLine) inputs[0]).coords.setCross(((PGPoint) outputs[1]).coords, d);
    }

    @Override
    public int getHiddenCount() {
        return 1;
    }

    @Override
    public void addElements(Vector elements) {
        if (!elements.isEmpty() && elements.get(0) instanceof Complex) {
            angle.set((Complex) elements.get(0));
        }
    }

    @Override
    public void addExtraElements(Collection<Evaluable> elements) {
        elements.add(angle);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
