/*
 * Builds a circle around a point with the radius of another circle, read from that circle's
 * matrix. updateState takes the matrix either from a label's conic or from a conic, lets the
 * geometry compute its squared radius and builds the new matrix around the point. accepts allows a
 * point with a conic or a point with a label. setArguments tries the conic match first and falls
 * back to the label match.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;

/**
 * The circle around a point with the radius of another circle (a circle, or a radius label).
 * Arguments: the center and the circle.
 */
@Load
public class CompassByRadius extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        // A label carries its own conic matrix, so both kinds of argument give a matrix to
        // measure.
        ComplexMatrix3 circle = outputs[1] instanceof LabelElement ? ((LabelElement) outputs[1]).conic
                : ((PGConic) outputs[1]).matrix;
        Complex r2 = new Complex();
        GeometryUtil geometry = Homogeneous.geometry(owner);
        // The value stays squared, with no square root taken, because buildRotation is given a
        // squared radius here as in Compass.
        geometry.squaredRadius(circle, r2);
        geometry.buildRotation(((PGPoint) outputs[0]).coords, r2, ((PGConic) inputs[0]).matrix);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGConic.class) != null
                || Homogeneous.match(selection, PGPoint.class, LabelElement.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        PGElement[] args = Homogeneous.match(selection, PGPoint.class, PGConic.class);
        setOutputs(args != null ? args : Homogeneous.match(selection, PGPoint.class, LabelElement.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
