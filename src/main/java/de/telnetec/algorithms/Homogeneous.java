package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.List;

/**
 * Euclidean constructions in complex homogeneous coordinates, shared by the algorithms of this
 * package. A point (x, y, z) stands for (x/z, y/z); a line (a, b, c) for ax + by + c = 0; a conic
 * for the symmetric matrix C with p^T C p = 0.
 */
final class Homogeneous {

    private Homogeneous() {
    }

    /** The product of two complex numbers, as {re, im}. */
    static double[] mul(double ar, double ai, double br, double bi) {
        return new double[]{ar * br - ai * bi, ar * bi + ai * br};
    }

    /** The principal square root of a complex number, as {re, im}. */
    static double[] sqrt(double re, double im) {
        double r = Math.hypot(re, im);
        double sr = Math.sqrt((r + re) / 2);
        double si = Math.sqrt((r - re) / 2);
        return new double[]{sr, im < 0 ? -si : si};
    }

    /** The quotient of two complex numbers, as {re, im}. */
    static double[] div(double ar, double ai, double br, double bi) {
        double n = br * br + bi * bi;
        return new double[]{(ar * br + ai * bi) / n, (ai * br - ar * bi) / n};
    }

    /** u^T C v, the bilinear form of the conic, as {re, im}. */
    static double[] form(Vec u, ComplexMatrix3 c, Vec v) {
        double[] ur = {u.x, u.y, u.z}, ui = {u.xImag, u.yImag, u.zImag};
        double[] vr = {v.x, v.y, v.z}, vi = {v.xImag, v.yImag, v.zImag};
        double[][] cr = {{c.r00, c.r01, c.r02}, {c.r10, c.r11, c.r12}, {c.r20, c.r21, c.r22}};
        double[][] ci = {{c.i00, c.i01, c.i02}, {c.i10, c.i11, c.i12}, {c.i20, c.i21, c.i22}};
        double re = 0, im = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double[] a = mul(ur[i], ui[i], cr[i][j], ci[i][j]);
                double[] b = mul(a[0], a[1], vr[j], vi[j]);
                re += b[0];
                im += b[1];
            }
        }
        return new double[]{re, im};
    }

    /** target = a * u + b * v for complex a, b. */
    static Vec combine(Vec target, double ar, double ai, Vec u, double br, double bi, Vec v) {
        double[] x = add(mul(ar, ai, u.x, u.xImag), mul(br, bi, v.x, v.xImag));
        double[] y = add(mul(ar, ai, u.y, u.yImag), mul(br, bi, v.y, v.yImag));
        double[] z = add(mul(ar, ai, u.z, u.zImag), mul(br, bi, v.z, v.zImag));
        return target.setComplex(x[0], x[1], y[0], y[1], z[0], z[1]);
    }

    private static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1]};
    }

    /** The owner geometry, or the Euclidean one for an algorithm that has none. */
    static GeometryUtil geometry(GeometryUtil owner) {
        return owner != null ? owner : GeometryUtil.EUCLIDEAN;
    }

    /** The foot of the perpendicular from p on the line l, in the owner geometry, with z = 1 where finite. */
    static Vec project(GeometryUtil owner, Vec target, Vec l, Vec p) {
        Vec perpendicular = new Vec();
        geometry(owner).perpendicularThrough(l, p, perpendicular);
        target.setCross(l, perpendicular);
        return target.z == 0 && target.zImag == 0 ? target.normalizeMax() : target.normalizeThird();
    }

    /** The line through p parallel to the line l. */
    static Vec parallel(Vec target, Vec l, Vec p) {
        return target.setCross(p, new Vec(l.y, l.yImag, -l.x, -l.xImag, 0, 0));
    }

    /** The determinant of a matrix, as {re, im}. */
    static double[] det(double[][][] m) {
        double[][][] a = adjugate(m);
        double[] d = {0, 0};
        for (int k = 0; k < 3; k++) {
            d = add(d, mul(m[0][k][0], m[0][k][1], a[k][0][0], a[k][0][1]));
        }
        return d;
    }

    /** a + t b for matrices and a complex t. */
    static double[][][] pencil(double[][][] a, double[][][] b, double tr, double ti) {
        double[][][] r = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = add(a[i][j], mul(tr, ti, b[i][j][0], b[i][j][1]));
            }
        }
        return r;
    }

    /**
     * A degenerate conic a + t b of the pencil, det(a + t b) = 0, or b itself when it is
     * degenerate: the cubic's coefficients come from its values at t = 0, 1, -1, 2, and a root
     * from the Durand-Kerner iteration.
     */
    static double[][][] degenerateMember(double[][][] a, double[][][] b) {
        double[] f0 = det(a), f1 = det(pencil(a, b, 1, 0)), fm = det(pencil(a, b, -1, 0)), f2 = det(pencil(a, b, 2, 0));
        double[][] c = new double[4][2];
        for (int k = 0; k < 2; k++) {
            // f(t) = c0 + c1 t + c2 t^2 + c3 t^3 through the four values
            c[0][k] = f0[k];
            c[2][k] = (f1[k] + fm[k]) / 2 - f0[k];
            c[3][k] = (f2[k] - 2 * f1[k] + f0[k] - 2 * c[2][k]) / 6;
            c[1][k] = f1[k] - f0[k] - c[2][k] - c[3][k];
        }
        if (Math.hypot(c[3][0], c[3][1]) < 1e-12 * (1 + Math.hypot(c[0][0], c[0][1]))) {
            return b;
        }
        double[][] root = {{0.4, 0.9}, {-0.65, 0.72}, {0.81, -0.37}};
        for (int iteration = 0; iteration < 200; iteration++) {
            for (int i = 0; i < 3; i++) {
                double[] value = c[3];
                for (int k = 2; k >= 0; k--) {
                    value = add(mul(value[0], value[1], root[i][0], root[i][1]), c[k]);
                }
                double[] denominator = {c[3][0], c[3][1]};
                for (int j = 0; j < 3; j++) {
                    if (j != i) {
                        denominator = mul(denominator[0], denominator[1], root[i][0] - root[j][0], root[i][1] - root[j][1]);
                    }
                }
                double[] step = div(value[0], value[1], denominator[0], denominator[1]);
                root[i][0] -= step[0];
                root[i][1] -= step[1];
            }
        }
        return pencil(a, b, root[0][0], root[0][1]);
    }

    /**
     * Splits a degenerate conic d into its two lines g and h: with p the double point, taken
     * from the largest diagonal entry of adj(d), d + [p]x has rank one and is g h^T.
     */
    static void splitDegenerate(double[][][] d, Vec g, Vec h) {
        double[][][] b = adjugate(d);
        int i = 0;
        for (int k = 1; k < 3; k++) {
            if (Math.hypot(b[k][k][0], b[k][k][1]) > Math.hypot(b[i][i][0], b[i][i][1])) {
                i = k;
            }
        }
        double[] beta = sqrt(-b[i][i][0], -b[i][i][1]);
        double[][] p = new double[3][];
        for (int k = 0; k < 3; k++) {
            p[k] = beta[0] == 0 && beta[1] == 0 ? new double[]{0, 0} : div(b[k][i][0], b[k][i][1], beta[0], beta[1]);
        }
        double[][][] c = new double[3][3][];
        double[][][] cross = {
            {{0, 0}, p[2], {-p[1][0], -p[1][1]}},
            {{-p[2][0], -p[2][1]}, {0, 0}, p[0]},
            {p[1], {-p[0][0], -p[0][1]}, {0, 0}}};
        int row = 0, column = 0;
        for (int r = 0; r < 3; r++) {
            for (int s = 0; s < 3; s++) {
                c[r][s] = add(d[r][s], cross[r][s]);
                if (Math.hypot(c[r][s][0], c[r][s][1]) > Math.hypot(c[row][column][0], c[row][column][1])) {
                    row = r;
                    column = s;
                }
            }
        }
        g.setComplex(c[row][0][0], c[row][0][1], c[row][1][0], c[row][1][1], c[row][2][0], c[row][2][1]);
        h.setComplex(c[0][column][0], c[0][column][1], c[1][column][0], c[1][column][1], c[2][column][0], c[2][column][1]);
    }

    /**
     * The two points where the line l meets the conic c: with two points a, b on l, the roots of
     * (a + tb)^T C (a + tb) = 0 give the points (2 bCb) a + (-2 aCb +- sqrt(disc)) b.
     */
    static void meetConicLine(ComplexMatrix3 c, Vec l, Vec first, Vec second) {
        Vec a = new Vec(), b = new Vec();
        int k = l.dominantIndex() - 1;
        a.setCross(l, AXES[(k + 1) % 3]);
        b.setCross(l, AXES[(k + 2) % 3]);
        double[] bb = form(b, c, b), aa = form(a, c, a);
        if (bb[0] * bb[0] + bb[1] * bb[1] < aa[0] * aa[0] + aa[1] * aa[1]) {
            // with b on the conic one solution would be zero: a and b change roles
            Vec t = a;
            a = b;
            b = t;
            double[] u = aa;
            aa = bb;
            bb = u;
        }
        double[] ab = form(a, c, b);
        double[] disc = add(mul(ab[0], ab[1], ab[0], ab[1]), mul(-aa[0], -aa[1], bb[0], bb[1]));
        double[] s = sqrt(disc[0], disc[1]);
        combine(first, bb[0], bb[1], a, -ab[0] + s[0], -ab[1] + s[1], b);
        combine(second, bb[0], bb[1], a, -ab[0] - s[0], -ab[1] - s[1], b);
    }

    /** The line part of c1 * c2[0][0] - c2 * c1[0][0], which for two circles is their radical axis. */
    static Vec radicalAxis(Vec target, ComplexMatrix3 c1, ComplexMatrix3 c2) {
        double[] x = add(mul(c1.r02, c1.i02, c2.r00, c2.i00), mul(-c2.r02, -c2.i02, c1.r00, c1.i00));
        double[] y = add(mul(c1.r12, c1.i12, c2.r00, c2.i00), mul(-c2.r12, -c2.i12, c1.r00, c1.i00));
        double[] z = add(mul(c1.r22, c1.i22, c2.r00, c2.i00), mul(-c2.r22, -c2.i22, c1.r00, c1.i00));
        return target.setComplex(2 * x[0], 2 * x[1], 2 * y[0], 2 * y[1], z[0], z[1]);
    }

    /** Swaps the two solutions when that brings them nearer to where they were before. */
    static void keepOrder(Vec first, Vec second, Vec oldFirst, Vec oldSecond) {
        Vec f = inPlane(first), s = inPlane(second), of = inPlane(oldFirst), os = inPlane(oldSecond);
        if (f.squaredDistance(os) + s.squaredDistance(of) < f.squaredDistance(of) + s.squaredDistance(os)) {
            Vec t = new Vec(first);
            first.set(second);
            second.set(t);
        }
    }

    /**
     * A copy of the point scaled to third coordinate 1, so that distances are those in the plane:
     * scaled to their largest entries, two near points lie far apart where those entries differ in
     * place or sign. A point at infinity is scaled to its largest entry.
     */
    static Vec inPlane(Vec p) {
        Vec c = new Vec(p);
        return c.z != 0 || c.zImag != 0 ? c.normalizeThird() : c.normalizeMax();
    }

    /** The symmetric matrix p q^T + q p^T: for two lines the line pair, dually for two points the point pair. */
    static double[][][] pair(Vec p, Vec q) {
        double[][] a = {{p.x, p.xImag}, {p.y, p.yImag}, {p.z, p.zImag}}, b = {{q.x, q.xImag}, {q.y, q.yImag}, {q.z, q.zImag}};
        double[][][] r = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = add(mul(a[i][0], a[i][1], b[j][0], b[j][1]), mul(b[i][0], b[i][1], a[j][0], a[j][1]));
            }
        }
        return r;
    }

    /**
     * The conic through five points, (eM2e) M1 - (eM1e) M2 in the pencil of the line pairs
     * M1 = (ab, cd) and M2 = (ac, bd) through the first four. For five lines it is dually the
     * dual conic that touches them.
     */
    static double[][][] throughFive(Vec a, Vec b, Vec c, Vec d, Vec e) {
        double[][][] m1 = pair(new Vec().setCross(a, b), new Vec().setCross(c, d));
        double[][][] m2 = pair(new Vec().setCross(a, c), new Vec().setCross(b, d));
        double[] v1 = form(e, m1, e), v2 = form(e, m2, e);
        double[][][] r = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = add(mul(v2[0], v2[1], m1[i][j][0], m1[i][j][1]), mul(-v1[0], -v1[1], m2[i][j][0], m2[i][j][1]));
            }
        }
        return r;
    }

    /** u^T m v for a matrix of entries, as {re, im}. */
    static double[] form(Vec u, double[][][] m, Vec v) {
        return form(u, store(new ComplexMatrix3(), m), v);
    }

    /**
     * The two t with x^T adj(a + t b) x = 0, which is quadratic in t: its coefficients come from
     * the values at t = 0, 1, -1. When it is linear, its one root twice.
     */
    static double[][] roots(double[][][] a, double[][][] b, Vec x) {
        double[] f0 = form(x, adjugate(a), x), f1 = form(x, adjugate(pencil(a, b, 1, 0)), x), fm = form(x, adjugate(pencil(a, b, -1, 0)), x);
        double[] q = {(f1[0] + fm[0]) / 2 - f0[0], (f1[1] + fm[1]) / 2 - f0[1]};
        double[] l = {(f1[0] - fm[0]) / 2, (f1[1] - fm[1]) / 2};
        if (Math.hypot(q[0], q[1]) < 1e-12) {
            double[] t = div(-f0[0], -f0[1], l[0], l[1]);
            return new double[][]{t, t};
        }
        double[] ll = mul(l[0], l[1], l[0], l[1]);
        double[] qc = mul(q[0], q[1], f0[0], f0[1]);
        double[] s = sqrt(ll[0] - 4 * qc[0], ll[1] - 4 * qc[1]);
        return new double[][]{div(-l[0] + s[0], -l[1] + s[1], 2 * q[0], 2 * q[1]),
            div(-l[0] - s[0], -l[1] - s[1], 2 * q[0], 2 * q[1])};
    }

    /** The entries of the matrix as [row][column][re, im]. */
    static double[][][] entries(ComplexMatrix3 c) {
        return new double[][][]{
            {{c.r00, c.i00}, {c.r01, c.i01}, {c.r02, c.i02}},
            {{c.r10, c.i10}, {c.r11, c.i11}, {c.r12, c.i12}},
            {{c.r20, c.i20}, {c.r21, c.i21}, {c.r22, c.i22}}};
    }

    /** Stores the entries [row][column][re, im] into the matrix. */
    static ComplexMatrix3 store(ComplexMatrix3 c, double[][][] e) {
        c.r00 = e[0][0][0]; c.i00 = e[0][0][1]; c.r01 = e[0][1][0]; c.i01 = e[0][1][1]; c.r02 = e[0][2][0]; c.i02 = e[0][2][1];
        c.r10 = e[1][0][0]; c.i10 = e[1][0][1]; c.r11 = e[1][1][0]; c.i11 = e[1][1][1]; c.r12 = e[1][2][0]; c.i12 = e[1][2][1];
        c.r20 = e[2][0][0]; c.i20 = e[2][0][1]; c.r21 = e[2][1][0]; c.i21 = e[2][1][1]; c.r22 = e[2][2][0]; c.i22 = e[2][2][1];
        return c;
    }

    /** The matrix whose columns are the given vectors. */
    static double[][][] columns(Vec a, Vec b, Vec c) {
        Vec[] v = {a, b, c};
        double[][][] e = new double[3][3][];
        for (int j = 0; j < 3; j++) {
            e[0][j] = new double[]{v[j].x, v[j].xImag};
            e[1][j] = new double[]{v[j].y, v[j].yImag};
            e[2][j] = new double[]{v[j].z, v[j].zImag};
        }
        return e;
    }

    /** The product a b of two matrices, or with transposeA, a^T b. */
    static double[][][] product(double[][][] a, boolean transposeA, double[][][] b) {
        double[][][] r = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double[] sum = {0, 0};
                for (int k = 0; k < 3; k++) {
                    double[] x = transposeA ? a[k][i] : a[i][k];
                    sum = add(sum, mul(x[0], x[1], b[k][j][0], b[k][j][1]));
                }
                r[i][j] = sum;
            }
        }
        return r;
    }

    /** The adjugate of a matrix, the inverse up to a factor. */
    static double[][][] adjugate(double[][][] m) {
        double[][][] r = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
                double[] p = mul(m[i1][j1][0], m[i1][j1][1], m[i2][j2][0], m[i2][j2][1]);
                double[] q = mul(m[i1][j2][0], m[i1][j2][1], m[i2][j1][0], m[i2][j1][1]);
                r[i][j] = new double[]{p[0] - q[0], p[1] - q[1]};
            }
        }
        return r;
    }

    /** The vector m v. */
    static Vec apply(Vec target, double[][][] m, Vec v) {
        double[][][] r = product(m, false, columns(v, v, v));
        return target.setComplex(r[0][0][0], r[0][0][1], r[1][0][0], r[1][0][1], r[2][0][0], r[2][0][1]);
    }

    /**
     * The selected elements ordered as the kinds ask, whatever order they were selected in, or
     * null when the selection holds other elements.
     */
    static PGElement[] match(List<PGElement> selection, Class<?>... kinds) {
        List<PGElement> left = new ArrayList<PGElement>(selection);
        // a tool whose press picks nothing hands its one point after an empty place
        left.remove(null);
        if (left.size() != kinds.length) {
            return null;
        }
        PGElement[] result = new PGElement[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            for (PGElement e : left) {
                if (kinds[i].isInstance(e)) {
                    result[i] = e;
                    break;
                }
            }
            if (result[i] == null) {
                return null;
            }
            left.remove(result[i]);
        }
        return result;
    }

    private static final Vec[] AXES = {Vec.UNIT_X, Vec.UNIT_Y, Vec.UNIT_Z};
}
