package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * The center of curvature of a conic at a point on it, whose path is the conic's evolute. With
 * h = C p, n = h1^2 + h2^2 and d = a h2^2 - 2 b h1 h2 + c h1^2 for the upper left block
 * [[a, b], [b, c]] of C, it is (p1 d - h1 n, p2 d - h2 n, p3 d). Arguments: the conic and the
 * point.
 */
@Load
public class Evolute extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGConic.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        double[][][] c = Homogeneous.entries(((PGConic) outputs[0]).matrix);
        Vec p = ((PGPoint) outputs[1]).coords;
        Vec h = Homogeneous.apply(new Vec(), c, p);
        double[] h11 = Homogeneous.mul(h.x, h.xImag, h.x, h.xImag), h22 = Homogeneous.mul(h.y, h.yImag, h.y, h.yImag);
        double[] h12 = Homogeneous.mul(h.x, h.xImag, h.y, h.yImag);
        double[] a = Homogeneous.mul(c[0][0][0], c[0][0][1], h22[0], h22[1]);
        double[] b = Homogeneous.mul(c[0][1][0], c[0][1][1], h12[0], h12[1]);
        double[] cc = Homogeneous.mul(c[1][1][0], c[1][1][1], h11[0], h11[1]);
        double[] d = {a[0] - 2 * b[0] + cc[0], a[1] - 2 * b[1] + cc[1]};
        Homogeneous.combine(((PGPoint) inputs[0]).coords, d[0], d[1], p, -h11[0] - h22[0], -h11[1] - h22[1],
                new Vec(h.x, h.xImag, h.y, h.yImag, 0, 0));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class, PGPoint.class) != null;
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
