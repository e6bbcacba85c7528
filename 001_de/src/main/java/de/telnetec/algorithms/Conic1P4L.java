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
        double[][][] d1 = pointPair(new Vec().setCross(l[0], l[1]), new Vec().setCross(l[2], l[3]));
        double[][][] d2 = pointPair(new Vec().setCross(l[0], l[2]), new Vec().setCross(l[1], l[3]));
        Vec x = ((PGPoint) outputs[4]).coords;
        double[] f0 = value(d1, d2, x, 0), f1 = value(d1, d2, x, 1), fm = value(d1, d2, x, -1);
        // f(t) = a t^2 + b t + c through the three values
        double[] a = {(f1[0] + fm[0]) / 2 - f0[0], (f1[1] + fm[1]) / 2 - f0[1]};
        double[] b = {(f1[0] - fm[0]) / 2, (f1[1] - fm[1]) / 2};
        double[] t;
        if (Math.hypot(a[0], a[1]) < 1e-12) {
            t = Homogeneous.div(-f0[0], -f0[1], b[0], b[1]);
        } else {
            double[] bb = Homogeneous.mul(b[0], b[1], b[0], b[1]);
            double[] ac = Homogeneous.mul(a[0], a[1], f0[0], f0[1]);
            double[] s = Homogeneous.sqrt(bb[0] - 4 * ac[0], bb[1] - 4 * ac[1]);
            t = Homogeneous.div(-b[0] + s[0], -b[1] + s[1], 2 * a[0], 2 * a[1]);
        }
        Homogeneous.store(((PGConic) inputs[0]).matrix,
                Homogeneous.adjugate(Homogeneous.pencil(d1, d2, t[0], t[1])));
    }

    /** X^T adj(D1 + t D2) X. */
    private static double[] value(double[][][] d1, double[][][] d2, Vec x, double t) {
        double[][][] adj = Homogeneous.adjugate(Homogeneous.pencil(d1, d2, t, 0));
        double[][][] column = Homogeneous.columns(x, x, x);
        return Homogeneous.product(column, true, Homogeneous.product(adj, false, column))[0][0];
    }

    /** The dual conic p q^T + q p^T of two points, which holds the lines through either. */
    private static double[][][] pointPair(Vec p, Vec q) {
        double[][][] pq = Homogeneous.product(Homogeneous.columns(p, p, p), false, rows(q));
        double[][][] result = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[i][j] = new double[]{pq[i][j][0] + pq[j][i][0], pq[i][j][1] + pq[j][i][1]};
            }
        }
        return result;
    }

    /** The matrix with q in its first row and zeros elsewhere. */
    private static double[][][] rows(Vec q) {
        double[][][] m = Homogeneous.columns(new Vec(), new Vec(), new Vec());
        m[0][0] = new double[]{q.x, q.xImag};
        m[0][1] = new double[]{q.y, q.yImag};
        m[0][2] = new double[]{q.z, q.zImag};
        return m;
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
