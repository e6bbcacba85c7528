package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The two axes of a conic: the polars C v and C w of the points at infinity in the eigen
 * directions v, w of the conic's upper left block [[a, b], [b, c]]; the polar of one direction is
 * the axis along the other. With h = (a - c) / 2 and s = sqrt(h^2 + b^2), v is (h + s, b) or
 * (b, s - h), whichever is longer, and w is v turned by a right angle. Argument: the conic.
 */
@Load
public class ConicPrincipleDirs extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGLine(dispatcher), new PGLine(dispatcher)};
        inputs[0].algorithm = this;
        inputs[1].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        double[][][] c = Homogeneous.entries(((PGConic) outputs[0]).matrix);
        double[] b = c[0][1];
        double[] h = {(c[0][0][0] - c[1][1][0]) / 2, (c[0][0][1] - c[1][1][1]) / 2};
        double[] hh = Homogeneous.mul(h[0], h[1], h[0], h[1]), bb = Homogeneous.mul(b[0], b[1], b[0], b[1]);
        double[] s = Homogeneous.sqrt(hh[0] + bb[0], hh[1] + bb[1]);
        Vec v = new Vec(h[0] + s[0], h[1] + s[1], b[0], b[1], 0, 0);
        Vec other = new Vec(b[0], b[1], s[0] - h[0], s[1] - h[1], 0, 0);
        if (other.squaredNorm() > v.squaredNorm()) {
            v = other;
        }
        if (v.squaredNorm() == 0) {
            v = Vec.UNIT_X;
        }
        Homogeneous.apply(((PGLine) inputs[0]).coords, c, v);
        Homogeneous.apply(((PGLine) inputs[1]).coords, c, new Vec(-v.y, -v.yImag, v.x, v.xImag, 0, 0));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class) != null;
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
