package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * A conic through a point that touches four lines. The dual conics touching the lines are
 * D(t) = D1 + t D2, with D1 the point pair (l1 x l2, l3 x l4) and D2 the pair (l1 x l3, l2 x l4);
 * the conic is adj(D(t)) for a root t of X^T adj(D(t)) X = 0, which is quadratic in t. Of the two
 * solutions, the first is taken. Arguments: the four lines and the point.
 */
@Load
public class Conic1P4L extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGLine.class, PGLine.class, PGLine.class,
                PGLine.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        Vec[] l = new Vec[4];
        for (int i = 0; i < 4; i++) {
            l[i] = ((PGLine) outputs[i]).coords;
        }
        double[][][] d1 = Homogeneous.pair(new Vec().setCross(l[0], l[1]), new Vec().setCross(l[2], l[3]));
        double[][][] d2 = Homogeneous.pair(new Vec().setCross(l[0], l[2]), new Vec().setCross(l[1], l[3]));
        double[] t = Homogeneous.roots(d1, d2, ((PGPoint) outputs[4]).coords)[0];
        Homogeneous.store(((PGConic) inputs[0]).matrix,
                Homogeneous.adjugate(Homogeneous.pencil(d1, d2, t[0], t[1])));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGLine.class, PGLine.class, PGLine.class, PGPoint.class) != null;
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
