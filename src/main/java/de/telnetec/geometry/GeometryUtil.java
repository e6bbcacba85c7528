package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The owner geometry of algorithms: measurement in the projective plane (homogeneous complex
 * coordinates) after Cayley and Klein, given by an absolute conic. A point x is on the absolute
 * when x^T A x = 0, where A is {@link #begin()}; lines are measured with the dual conic
 * {@link #getAbsoluteMatrix()}. Subclasses fix the absolute: Euclidean, hyperbolic, elliptic, or a
 * Euclidean geometry seen through a basis.
 */
public abstract class GeometryUtil {

    public static final GeometryUtil EUCLIDEAN = new Euclidean();
    public static final GeometryUtil HYPERBOLIC = new Hyperbolic();
    public static final GeometryUtil ELLIPTIC = new Elliptic();
    /** The sphere is the double cover of the elliptic plane; both measure alike. */
    public static final GeometryUtil SPHERICAL = ELLIPTIC;

    /** The standard geometry: Euclidean. */
    public static final GeometryUtil INSTANCE = EUCLIDEAN;
    public static final GeometryUtil DEFAULT = EUCLIDEAN;
    public static final GeometryUtil STANDARD = EUCLIDEAN;
    public static final GeometryUtil MODE_DEFAULT = EUCLIDEAN;
    public static final GeometryUtil DEFAULT_GENERATOR = EUCLIDEAN;
    public static final GeometryUtil NONE = EUCLIDEAN;

    /** The choices of the geometry fields of the tool bar, in their order. */
    public static final GeometryUtil FIRST_TOOLBAR_FIELD = EUCLIDEAN;
    public static final GeometryUtil SECOND_TOOLBAR_FIELD = HYPERBOLIC;
    public static final GeometryUtil THIRD_TOOLBAR_FIELD = ELLIPTIC;

    /** Message key shown when a basis is defined without points. */
    public static final String NO_BASIS_MESSAGE = "nobasis";

    /** The absolute as a point conic, A. */
    protected final ComplexMatrix3 absolute = new ComplexMatrix3();

    /** The absolute as a line conic, the adjugate of A (or the limit of it, for Euclidean). */
    protected final ComplexMatrix3 dualAbsolute = new ComplexMatrix3();

    /**
     * Name under which the geometry is written to and read from a construction file: the simple
     * class name in this package.
     */
    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Writes the line that switches a construction file to this geometry.
     */
    public void write(PrintWriter pw) {
        pw.println(":=" + getName() + ";");
    }

    /** A copy of the absolute point conic. */
    public ComplexMatrix3 begin() {
        return new ComplexMatrix3(absolute);
    }

    /** A copy of the absolute line conic. */
    public ComplexMatrix3 getAbsoluteMatrix() {
        return new ComplexMatrix3(dualAbsolute);
    }

    /** Whether points are taken relative to a basis (see EuclideanBasis). */
    public boolean usesBasis() {
        return false;
    }

    public boolean hasBasis() {
        return getSelectedBasis() != null;
    }

    public BasisElement getBasis() {
        return getSelectedBasis();
    }

    /** The basis element that this geometry is seen through, or null. */
    public BasisElement getSelectedBasis() {
        return null;
    }

    /** The reference frame of a basis in this geometry: origin, unit x, unit y and (1,1). */
    public Vec getFirstPoint() {
        return new Vec(0, 0, 1);
    }

    public Vec getSecondPoint() {
        return new Vec(1, 0, 1);
    }

    public Vec getThirdPoint() {
        return new Vec(0, 1, 1);
    }

    public Vec getFourthPoint() {
        return new Vec(1, 1, 1);
    }

    /**
     * The line through point that is perpendicular to line: point joined with the pole of line.
     */
    public void perpendicularThrough(Vec line, Vec point, Vec result) {
        Vec pole = new Vec(line).multiplyMatrix(dualAbsolute);
        result.setCross(point, pole);
    }

    public void perpendicular(Vec line, Vec point, Vec result) {
        perpendicularThrough(line, point, result);
    }

    /** The line through the points a and b. */
    public void join(Vec a, Vec b, Vec result) {
        result.setCross(a, b);
    }

    public void orthogonal(Vec line, Vec point, Vec result) {
        perpendicularThrough(line, point, result);
    }

    public void project(Vec line, Vec point, Vec result) {
        perpendicularThrough(line, point, result);
    }

    /** The perpendicular to line through point, along which point is projected onto line. */
    public void computeProjection(Vec line, Vec point, Vec result) {
        perpendicularThrough(line, point, result);
    }

    /**
     * The circle with the given center through point: all x with the same measure to center as
     * point, (p A p)(A m)(A m)^T - (m A p)^2 A.
     */
    public void circleThrough(Vec center, Vec point, ComplexMatrix3 result) {
        double[] m = vec(center), p = vec(point);
        double[] am = mul(mat(absolute), m);
        double[] pap = dot(p, mul(mat(absolute), p));
        double[] map = dot(m, mul(mat(absolute), p));
        double[] map2 = cmul(map, map);
        double[] r = new double[18];
        double[] a = mat(absolute);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double[] t = cmul(pap, cmul(get(am, i), get(am, j)));
                double[] u = cmul(map2, get(a, 3 * i + j));
                put(r, 3 * i + j, t[0] - u[0], t[1] - u[1]);
            }
        }
        setMat(result, r);
    }

    /**
     * The circle around center whose squared radius is radius2, as in {@link #circleThrough}.
     * The base form builds it through the point at that distance along the x direction.
     */
    public void buildRotation(Vec center, Complex radius2, ComplexMatrix3 result) {
        Vec c = new Vec(center);
        double[] m = vec(c);
        double[] mz = get(m, 2);
        double[] r = csqrt(new double[] {radius2.real, radius2.imag});
        double[] mx = get(m, 0);
        double[] px = cadd(mx, cmul(r, mz));
        Vec p = new Vec(px[0], px[1], c.y, c.yImag, c.z, c.zImag);
        circleThrough(c, p, result);
    }

    /** The midpoint of a and b, the one between them. */
    public void middle(Vec a, Vec b, Vec result) {
        // a point and its negative are one point: both are taken with z >= 0, so that the
        // midpoint of two finite points lies between them
        double[] x = vec(a.z < 0 ? new Vec(a).negate() : a), y = vec(b.z < 0 ? new Vec(b).negate() : b);
        double[] ax = csqrt(dot(x, mul(mat(absolute), x)));
        double[] by = csqrt(dot(y, mul(mat(absolute), y)));
        double[] r = new double[6];
        for (int i = 0; i < 3; i++) {
            double[] s = cadd(cmul(get(x, i), by), cmul(get(y, i), ax));
            put(r, i, s[0], s[1]);
        }
        setVec(result, r);
        // both roots are imaginary for two points inside a hyperbolic absolute: their common
        // factor is taken out, so that a real midpoint has real coordinates
        result.normalizeMax();
    }

    /** The center of a conic: the pole of the line z = 0, the third column of the adjugate (inverse). */
    public void centerFromInverse(ComplexMatrix3 conic, Vec result) {
        double[] a = adjugate(mat(conic));
        result.setComplex(a[4], a[5], a[10], a[11], a[16], a[17]);
    }

    /**
     * The center m of a circle C of this geometry. Such a circle is C = s (A m)(A m)^T - t A, so
     * adj(A) C + t det(A) I has rank one and its columns are multiples of m; -t det(A) is the
     * double eigenvalue of adj(A) C, the common root of its characteristic polynomial and the
     * polynomial's derivative.
     */
    public void center(ComplexMatrix3 conic, Vec result) {
        double[] n = product(adjugate(mat(absolute)), mat(conic));
        // det(n - x I) = -x^3 + p2 x^2 - p1 x + p0
        double[] p2 = cadd(cadd(get(n, 0), get(n, 4)), get(n, 8));
        double[] a = adjugate(n);
        double[] p1 = cadd(cadd(get(a, 0), get(a, 4)), get(a, 8));
        double[] p0 = dot(new double[] {n[0], n[1], n[2], n[3], n[4], n[5]},
                new double[] {a[0], a[1], a[6], a[7], a[12], a[13]});
        // Remainder of the polynomial divided by its derivative -3 x^2 + 2 p2 x - p1:
        // (2/9)(p2^2 - 3 p1) x + (p0 - p1 p2 / 9); its root is the double root.
        double[] r1 = scale(cadd(cmul(p2, p2), scale(p1, -3)), 2.0 / 9);
        double[] r0 = cadd(p0, scale(cmul(p1, p2), -1.0 / 9));
        double[] x = scale(cdiv(r0, r1), -1);
        for (int i = 0; i < 3; i++) {
            n[8 * i] -= x[0];
            n[8 * i + 1] -= x[1];
        }
        // The largest column of the rank one matrix.
        int best = 0;
        double bestNorm = -1;
        for (int j = 0; j < 3; j++) {
            double norm = 0;
            for (int i = 0; i < 3; i++) {
                norm += n[2 * (3 * i + j)] * n[2 * (3 * i + j)]
                        + n[2 * (3 * i + j) + 1] * n[2 * (3 * i + j) + 1];
            }
            if (norm > bestNorm) {
                bestNorm = norm;
                best = j;
            }
        }
        result.setComplex(n[2 * best], n[2 * best + 1], n[2 * (3 + best)], n[2 * (3 + best) + 1],
                n[2 * (6 + best)], n[2 * (6 + best) + 1]);
    }

    /**
     * The squared radius of a Euclidean circle a (x^2 + y^2) + 2 d x z + 2 e y z + f z^2 = 0:
     * (d^2 + e^2) / a^2 - f / a.
     */
    public void squaredRadius(ComplexMatrix3 conic, Complex result) {
        double[] c = mat(conic);
        double[] a = get(c, 0), d = get(c, 2), e = get(c, 5), f = get(c, 8);
        double[] r = cadd(cdiv(cadd(cmul(d, d), cmul(e, e)), cmul(a, a)), scale(cdiv(f, a), -1));
        result.real = r[0];
        result.imag = r[1];
    }

    /** Whether the lines l and m are perpendicular: l^T D m = 0 for the dual absolute D. */
    public boolean isOrthogonal(Vec l, Vec m) {
        double[] x = vec(l), y = vec(m);
        double[] p = dot(x, mul(mat(dualAbsolute), y));
        return Math.hypot(p[0], p[1]) <= 1e-9 * Math.sqrt(l.squaredNorm() * m.squaredNorm());
    }

    /** The distance of a and b, put into result. */
    public void distance(Vec a, Vec b, Complex result) {
        double[] x = vec(a), y = vec(b), am = mat(absolute);
        double[] xy = dot(x, mul(am, y));
        double[] xx = dot(x, mul(am, x)), yy = dot(y, mul(am, y));
        double[] c = cdiv(xy, csqrt(cmul(xx, yy)));
        if (c[0] < 0) {
            // The measure does not depend on the sign of the homogeneous coordinates.
            c[0] = -c[0];
            c[1] = -c[1];
        }
        double[] d = measure(cacos(c));
        result.real = d[0];
        result.imag = d[1];
    }

    /**
     * Turns the arc cosine of the normalized product into the distance: itself, in geometries whose
     * distances are angles.
     */
    protected double[] measure(double[] acos) {
        return acos;
    }

    public void computeDistance(Vec a, Vec b, Complex result) {
        distance(a, b, result);
    }

    /** The distance between the end points of a measured segment, as shown in its label. */
    public void computeLabel(Vec start, Vec end, Complex label) {
        distance(start, end, label);
    }

    /** Measures the distance of point to anchor, for snapping. */
    public void locate(Vec point, Vec anchor, Complex distance) {
        distance(point, anchor, distance);
    }

    /** The angle between two lines, measured with the dual absolute. */
    public void angle(Vec l, Vec m, Complex result) {
        double[] x = vec(l), y = vec(m), dm = mat(dualAbsolute);
        double[] xy = dot(x, mul(dm, y));
        double[] xx = dot(x, mul(dm, x)), yy = dot(y, mul(dm, y));
        double[] d = cacos(cdiv(xy, csqrt(cmul(xx, yy))));
        result.real = d[0];
        result.imag = d[1];
    }

    public void computeAngle(Vec l, Vec m, Complex result) {
        angle(l, m, result);
    }

    @Override
    public String toString() {
        return getName();
    }

    // Complex arithmetic on plain arrays: a number is {re, im}, a vector 6 and a matrix 18 doubles
    // (entry k at 2k, 2k + 1; matrix entries row by row).

    protected static double[] vec(Vec v) {
        return new double[] {v.x, v.xImag, v.y, v.yImag, v.z, v.zImag};
    }

    protected static void setVec(Vec v, double[] r) {
        v.setComplex(r[0], r[1], r[2], r[3], r[4], r[5]);
    }

    protected static double[] mat(ComplexMatrix3 m) {
        return new double[] {m.r00, m.i00, m.r01, m.i01, m.r02, m.i02, m.r10, m.i10, m.r11, m.i11,
            m.r12, m.i12, m.r20, m.i20, m.r21, m.i21, m.r22, m.i22};
    }

    protected static void setMat(ComplexMatrix3 m, double[] r) {
        m.r00 = r[0]; m.i00 = r[1]; m.r01 = r[2]; m.i01 = r[3]; m.r02 = r[4]; m.i02 = r[5];
        m.r10 = r[6]; m.i10 = r[7]; m.r11 = r[8]; m.i11 = r[9]; m.r12 = r[10]; m.i12 = r[11];
        m.r20 = r[12]; m.i20 = r[13]; m.r21 = r[14]; m.i21 = r[15]; m.r22 = r[16]; m.i22 = r[17];
    }

    protected static double[] get(double[] a, int k) {
        return new double[] {a[2 * k], a[2 * k + 1]};
    }

    protected static void put(double[] a, int k, double re, double im) {
        a[2 * k] = re;
        a[2 * k + 1] = im;
    }

    protected static double[] cadd(double[] a, double[] b) {
        return new double[] {a[0] + b[0], a[1] + b[1]};
    }

    protected static double[] scale(double[] a, double s) {
        return new double[] {a[0] * s, a[1] * s};
    }

    protected static double[] cmul(double[] a, double[] b) {
        return new double[] {a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]};
    }

    protected static double[] cdiv(double[] a, double[] b) {
        double n = b[0] * b[0] + b[1] * b[1];
        return new double[] {(a[0] * b[0] + a[1] * b[1]) / n, (a[1] * b[0] - a[0] * b[1]) / n};
    }

    protected static double[] csqrt(double[] a) {
        double r = Math.hypot(a[0], a[1]);
        double re = Math.sqrt((r + a[0]) / 2);
        double im = Math.copySign(Math.sqrt(Math.max(0, (r - a[0]) / 2)), a[1]);
        return new double[] {re, im};
    }

    /** acos z = -i log(z + i sqrt(1 - z^2)). */
    protected static double[] cacos(double[] z) {
        double[] s = csqrt(new double[] {1 - (z[0] * z[0] - z[1] * z[1]), -2 * z[0] * z[1]});
        double[] w = {z[0] - s[1], z[1] + s[0]};
        double lr = Math.log(Math.hypot(w[0], w[1])), li = Math.atan2(w[1], w[0]);
        return new double[] {li, -lr};
    }

    /** Matrix times vector. */
    protected static double[] mul(double[] m, double[] v) {
        double[] r = new double[6];
        for (int i = 0; i < 3; i++) {
            double re = 0, im = 0;
            for (int j = 0; j < 3; j++) {
                double[] p = cmul(get(m, 3 * i + j), get(v, j));
                re += p[0];
                im += p[1];
            }
            put(r, i, re, im);
        }
        return r;
    }

    /** The bilinear product x^T y (no conjugation). */
    protected static double[] dot(double[] x, double[] y) {
        double re = 0, im = 0;
        for (int i = 0; i < 3; i++) {
            double[] p = cmul(get(x, i), get(y, i));
            re += p[0];
            im += p[1];
        }
        return new double[] {re, im};
    }

    protected static double[] transpose(double[] m) {
        double[] r = new double[18];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                put(r, 3 * j + i, m[2 * (3 * i + j)], m[2 * (3 * i + j) + 1]);
            }
        }
        return r;
    }

    protected static double[] product(double[] a, double[] b) {
        double[] r = new double[18];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double re = 0, im = 0;
                for (int k = 0; k < 3; k++) {
                    double[] p = cmul(get(a, 3 * i + k), get(b, 3 * k + j));
                    re += p[0];
                    im += p[1];
                }
                put(r, 3 * i + j, re, im);
            }
        }
        return r;
    }

    /** The adjugate, the inverse up to a factor, which homogeneous coordinates ignore. */
    protected static double[] adjugate(double[] m) {
        double[] r = new double[18];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
                double[] a = cmul(get(m, 3 * i1 + j1), get(m, 3 * i2 + j2));
                double[] b = cmul(get(m, 3 * i1 + j2), get(m, 3 * i2 + j1));
                put(r, 3 * i + j, a[0] - b[0], a[1] - b[1]);
            }
        }
        return r;
    }
}
