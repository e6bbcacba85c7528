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
 * A conic through four points that touches a line. The conics through the points are
 * M(t) = M1 + t M2, with M1 the line pair (p1p2, p3p4) and M2 the pair (p1p3, p2p4); the line l
 * touches M(t) where l^T adj(M(t)) l = 0, which is quadratic in t. Of the two solutions, the
 * first is taken. Arguments: the four points and the line.
 */
@Load
public class Conic4P1L extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGPoint.class, PGPoint.class, PGPoint.class,
                PGPoint.class, PGLine.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        Vec[] p = new Vec[4];
        for (int i = 0; i < 4; i++) {
            p[i] = ((PGPoint) outputs[i]).coords;
        }
        double[][][] m1 = Homogeneous.pair(new Vec().setCross(p[0], p[1]), new Vec().setCross(p[2], p[3]));
        double[][][] m2 = Homogeneous.pair(new Vec().setCross(p[0], p[2]), new Vec().setCross(p[1], p[3]));
        double[] t = Homogeneous.roots(m1, m2, ((PGLine) outputs[4]).coords)[0];
        Homogeneous.store(((PGConic) inputs[0]).matrix, Homogeneous.pencil(m1, m2, t[0], t[1]));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class, PGPoint.class, PGPoint.class, PGLine.class) != null;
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
