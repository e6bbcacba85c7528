package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The conic inscribed in a quadrilateral: the image of the circle x^2 + y^2 = 1 inscribed in the
 * square (-1, -1), (1, -1), (1, 1), (-1, 1) under the projective map H = P Q^-1 that takes the
 * square's corners to the four points, P and Q the maps from the standard frame. The image is
 * H^-T K H^-1, up to a factor adj(P)^T Q^T K Q adj(P). Arguments: the four corners in turn.
 */
@Load
public class ConicInSquare extends AbstractAlgorithm implements Definable {

    /** Q^T K Q for the square and its inscribed circle K. */
    private static final double[][][] SQUARE_CIRCLE = Homogeneous.product(
            frame(new Vec(-1, -1, 1), new Vec(1, -1, 1), new Vec(1, 1, 1), new Vec(-1, 1, 1)), true,
            Homogeneous.product(Homogeneous.columns(Vec.UNIT_X, Vec.UNIT_Y, new Vec(0, 0, -1)), false,
                    frame(new Vec(-1, -1, 1), new Vec(1, -1, 1), new Vec(1, 1, 1), new Vec(-1, 1, 1))));

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** The map that takes the unit vectors to multiples of a, b, c and (1, 1, 1) to d. */
    private static double[][][] frame(Vec a, Vec b, Vec c, Vec d) {
        Vec l = Homogeneous.apply(new Vec(), Homogeneous.adjugate(Homogeneous.columns(a, b, c)), d);
        return Homogeneous.columns(Homogeneous.combine(new Vec(), l.x, l.xImag, a, 0, 0, a),
                Homogeneous.combine(new Vec(), l.y, l.yImag, b, 0, 0, b),
                Homogeneous.combine(new Vec(), l.z, l.zImag, c, 0, 0, c));
    }

    @Override
    public void updateState() {
        double[][][] inverse = Homogeneous.adjugate(frame(((PGPoint) outputs[0]).coords, ((PGPoint) outputs[1]).coords,
                ((PGPoint) outputs[2]).coords, ((PGPoint) outputs[3]).coords));
        Homogeneous.store(((PGConic) inputs[0]).matrix,
                Homogeneous.product(inverse, true, Homogeneous.product(SQUARE_CIRCLE, false, inverse)));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class, PGPoint.class, PGPoint.class) != null;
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
