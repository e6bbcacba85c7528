package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The four points where two conics meet: a degenerate conic of their pencil is split into two
 * lines, and each line is cut with the first conic. Each point keeps to the solution nearest to
 * where it was.
 */
@Load
public class IntersectionConicConic extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[4];
        for (int i = 0; i < 4; i++) {
            inputs[i] = new PGPoint(dispatcher);
            inputs[i].algorithm = this;
        }
        return inputs;
    }

    @Override
    public void updateState() {
        // each conic scaled to norm 1, so that the pencil's cubic weighs the two alike
        ComplexMatrix3 m0 = ((PGConic) outputs[0]).matrix, m1 = ((PGConic) outputs[1]).matrix;
        double[][][] a = Homogeneous.entries(new ComplexMatrix3(m0).scale(1 / m0.norm()));
        double[][][] b = Homogeneous.entries(new ComplexMatrix3(m1).scale(1 / m1.norm()));
        Vec g = new Vec(), h = new Vec();
        Homogeneous.splitDegenerate(Homogeneous.degenerateMember(a, b), g, h);
        Vec[] solutions = {new Vec(), new Vec(), new Vec(), new Vec()};
        Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix, g, solutions[0], solutions[1]);
        Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix, h, solutions[2], solutions[3]);
        boolean[] taken = new boolean[4];
        for (PGElement output : inputs) {
            Vec old = Homogeneous.inPlane(((PGPoint) output).coords);
            int nearest = -1;
            for (int k = 0; k < 4; k++) {
                if (!taken[k] && (nearest < 0 || Homogeneous.inPlane(solutions[k]).squaredDistance(old)
                        < Homogeneous.inPlane(solutions[nearest]).squaredDistance(old))) {
                    nearest = k;
                }
            }
            taken[nearest] = true;
            // a real point that the pencil gives with a complex factor is real again once scaled
            ((PGPoint) output).coords.set(solutions[nearest]).normalizeMax();
        }
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class, PGConic.class) != null;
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
