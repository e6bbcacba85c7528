package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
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
        double[][][] a = Homogeneous.entries(((PGConic) outputs[0]).matrix);
        double[][][] b = Homogeneous.entries(((PGConic) outputs[1]).matrix);
        Vec g = new Vec(), h = new Vec();
        Homogeneous.splitDegenerate(Homogeneous.degenerateMember(a, b), g, h);
        Vec[] solutions = {new Vec(), new Vec(), new Vec(), new Vec()};
        Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix, g, solutions[0], solutions[1]);
        Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix, h, solutions[2], solutions[3]);
        boolean[] taken = new boolean[4];
        for (PGElement output : inputs) {
            Vec old = new Vec(((PGPoint) output).coords).normalizeMax();
            int nearest = -1;
            for (int k = 0; k < 4; k++) {
                if (!taken[k] && (nearest < 0 || new Vec(solutions[k]).normalizeMax().squaredDistance(old)
                        < new Vec(solutions[nearest]).normalizeMax().squaredDistance(old))) {
                    nearest = k;
                }
            }
            taken[nearest] = true;
            ((PGPoint) output).coords.set(solutions[nearest]);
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
