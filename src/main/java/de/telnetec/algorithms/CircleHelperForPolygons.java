package de.telnetec.algorithms;

import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;

import java.util.Collection;
import java.util.Vector;

/**
 * The circle around the midpoint of an edge of a regular polygon on which the polygon's center
 * lies: its radius is half the edge times cot(pi / sides). Arguments: a corner and the midpoint,
 * then the number of sides.
 */
@Load
public class CircleHelperForPolygons extends AbstractAlgorithm {

    private int sides = 3;

    public void setSides(int sides) {
        this.sides = sides;
    }

    @Override
    public int getHiddenCount() {
        return 1;
    }

    @Override
    public void addElements(Vector elements) {
        if (!elements.isEmpty() && elements.get(0) instanceof Complex) {
            setSides((int) ((Complex) elements.get(0)).real);
        }
    }

    @Override
    public void addExtraElements(Collection<Evaluable> elements) {
        elements.add(new Complex(sides));
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        Complex half = new Complex();
        GeometryUtil geometry = Homogeneous.geometry(owner);
        geometry.distance(((PGPoint) outputs[0]).coords, ((PGPoint) outputs[1]).coords, half);
        double cot = 1 / Math.tan(Math.PI / sides);
        double[] r2 = Homogeneous.mul(half.real * cot, half.imag * cot, half.real * cot, half.imag * cot);
        geometry.buildRotation(((PGPoint) outputs[1]).coords, new Complex(r2[0], r2[1]), ((PGConic) inputs[0]).matrix);
    }
}
