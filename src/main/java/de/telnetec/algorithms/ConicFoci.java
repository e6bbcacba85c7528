package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The two conics with two given foci through a point, an ellipse and a hyperbola. The dual conics
 * with the foci f, g are D(t) = (f g^T + g f^T) + t diag(1, 1, 0), the second the pair of the
 * circle points; the conic is adj(D(t)) for the two roots t of p^T adj(D(t)) p = 0. The ellipse,
 * whose upper left minor is the larger, is defined first. Arguments: the two foci and the point.
 */
@Load
public class ConicFoci extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher), new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        inputs[1].algorithm = this;
        return inputs;
    }

    /** Whether the ellipse is defined before the hyperbola. */
    protected boolean ellipseFirst() {
        return true;
    }

    @Override
    public void updateState() {
        double[][][] d1 = Homogeneous.pair(((PGPoint) outputs[0]).coords, ((PGPoint) outputs[1]).coords);
        double[][][] d2 = Homogeneous.columns(Vec.UNIT_X, Vec.UNIT_Y, new Vec());
        double[][] t = Homogeneous.roots(d1, d2, ((PGPoint) outputs[2]).coords);
        double[][][] first = Homogeneous.adjugate(Homogeneous.pencil(d1, d2, t[0][0], t[0][1]));
        double[][][] second = Homogeneous.adjugate(Homogeneous.pencil(d1, d2, t[1][0], t[1][1]));
        if ((minor(first) < minor(second)) == ellipseFirst()) {
            double[][][] swap = first;
            first = second;
            second = swap;
        }
        Homogeneous.store(((PGConic) inputs[0]).matrix, first);
        Homogeneous.store(((PGConic) inputs[1]).matrix, second);
    }

    /** The real part of the upper left minor, positive for an ellipse and negative for a hyperbola. */
    private static double minor(double[][][] m) {
        return Homogeneous.mul(m[0][0][0], m[0][0][1], m[1][1][0], m[1][1][1])[0]
                - Homogeneous.mul(m[0][1][0], m[0][1][1], m[1][0][0], m[1][0][1])[0];
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class, PGPoint.class) != null;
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
