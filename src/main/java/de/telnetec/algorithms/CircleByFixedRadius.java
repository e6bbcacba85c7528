package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.TextAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * The circle around a point with a radius given as a number, which dragging does not change.
 */
@Load
public class CircleByFixedRadius extends CircleByRadius implements Algorithm3, ParametricAlgorithm {

    /** The radius as the tool's field shows it. */
    public static final Attribute RADIUS = new TextAttribute(0, 0, 30, "radius");

    /** The press picks nothing: the center is the point placed at the release. */
    @Override
    public int getPhase() {
        return 2;
    }

    @Override
    public String getDefaultParameter() {
        return "1";
    }

    @Override
    public String getPrefix() {
        return "(";
    }

    @Override
    public String getSuffix() {
        return ")";
    }

    @Override
    public void setValue(Complex value) {
        setParameter(value);
    }

    @Override
    public Attribute getParameterField() {
        return RADIUS;
    }

    public void setParameter(Complex value) {
        radius.set(value);
    }

    public void setRadius(Complex value) {
        setParameter(value);
    }

    @Override
    public void onMove(PGElement element, Vec position) {
    }
}
