package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry: the absolute is the pair of circular points I = (1, i, 0) and
 * J = (1, -i, 0) on the line at infinity z = 0. As a line conic it is a^2 + b^2 = 0, as a point
 * conic (the limit) z^2 = 0.
 */
public class Euclidean extends ConicSolver {

    /** A Euclidean measure for code that needs its line at infinity {@link #M}. */
    public static final Euclidean I = new Euclidean();

    /** The line at infinity. */
    public final Vec M = new Vec(0, 0, 1);

    public Euclidean() {
        absolute.setEntries(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
        dualAbsolute.setEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /** Conics are shown as circles where they are ones. */
    public boolean usesCircles() {
        return true;
    }

    public Vec getCircularPointI() {
        return getFirstPoint();
    }

    public Vec getCircularPointJ() {
        return getSecondPoint();
    }

    /**
     * The circle with the given center through point:
     * pz^2 (mz^2 (x^2 + y^2) - 2 mz z (mx x + my y) + (mx^2 + my^2) z^2) = r^2 z^2, where
     * r^2 = (px mz - mx pz)^2 + (py mz - my pz)^2.
     */
    @Override
    public void circleThrough(Vec center, Vec point, ComplexMatrix3 result) {
        double[] m = vec(center), p = vec(point);
        double[] mx = get(m, 0), my = get(m, 1), mz = get(m, 2);
        double[] px = get(p, 0), py = get(p, 1), pz = get(p, 2);
        double[] dx = sub(cmul(px, mz), cmul(mx, pz));
        double[] dy = sub(cmul(py, mz), cmul(my, pz));
        double[] r2 = cadd(cmul(dx, dx), cmul(dy, dy));
        circle(m, cmul(pz, pz), r2, result);
    }

    @Override
    public void buildRotation(Vec center, Complex radius2, ComplexMatrix3 result) {
        double[] m = vec(center);
        double[] mz = get(m, 2);
        double[] r2 = cmul(new double[] {radius2.real, radius2.imag}, cmul(mz, mz));
        circle(m, new double[] {1, 0}, r2, result);
    }

    /**
     * s (mz^2 (x^2 + y^2) - 2 mz z (mx x + my y) + (mx^2 + my^2) z^2) - r2 z^2 = 0.
     */
    private static void circle(double[] m, double[] s, double[] r2, ComplexMatrix3 result) {
        double[] mx = get(m, 0), my = get(m, 1), mz = get(m, 2);
        double[] zz = cmul(s, cmul(mz, mz));
        double[] xz = cmul(s, cmul(mx, mz));
        double[] yz = cmul(s, cmul(my, mz));
        double[] cc = sub(cmul(s, cadd(cmul(mx, mx), cmul(my, my))), r2);
        double[] r = new double[18];
        put(r, 0, zz[0], zz[1]);
        put(r, 4, zz[0], zz[1]);
        put(r, 2, -xz[0], -xz[1]);
        put(r, 6, -xz[0], -xz[1]);
        put(r, 5, -yz[0], -yz[1]);
        put(r, 7, -yz[0], -yz[1]);
        put(r, 8, cc[0], cc[1]);
        setMat(result, r);
    }

    /** The center of a circle: the pole of the line at infinity, adj(C) (0, 0, 1). */
    @Override
    public void center(ComplexMatrix3 conic, Vec result) {
        double[] a = adjugate(mat(conic));
        result.setComplex(a[4], a[5], a[10], a[11], a[16], a[17]);
    }

    private static double[] sub(double[] a, double[] b) {
        return new double[] {a[0] - b[0], a[1] - b[1]};
    }

    /** The Euclidean distance of the affine points a / az and b / bz. */
    @Override
    public void distance(Vec a, Vec b, Complex result) {
        double[] x = vec(a), y = vec(b);
        double[] dx = sub(cdiv(get(x, 0), get(x, 2)), cdiv(get(y, 0), get(y, 2)));
        double[] dy = sub(cdiv(get(x, 1), get(x, 2)), cdiv(get(y, 1), get(y, 2)));
        double[] d = csqrt(cadd(cmul(dx, dx), cmul(dy, dy)));
        result.real = d[0];
        result.imag = d[1];
    }
}
