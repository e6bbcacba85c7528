package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A Moebius transformation of the plane seen as the complex numbers z = (x + i y) / z:
 * z goes to (a z + b) / (c z + d), or to (a conj(z) + b) / (c conj(z) + d) when the orientation is
 * -1. Each coefficient is kept as a fraction: the first matrix holds the numerators and the second
 * the denominators, a, b in row 0 and c, d in row 1.
 */
public class ComplexTransformation extends TransformAction {

    private final ComplexMatrix3 numerators = new ComplexMatrix3();
    private final ComplexMatrix3 denominators = new ComplexMatrix3();

    /** The coefficients a, b, c, d, as {re, im} pairs; the identity until recompute runs. */
    protected final double[][] coefficients = {{1, 0}, {0, 0}, {0, 0}, {1, 0}};

    private int orientation = 1;

    public ComplexTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public ComplexMatrix3 getFirstMatrix() {
        return numerators;
    }

    public ComplexMatrix3 getSecondMatrix() {
        return denominators;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Divides the numerators by the denominators into the coefficients a, b, c, d. */
    public void recompute() {
        double[] n = GeometryUtil.mat(numerators), d = GeometryUtil.mat(denominators);
        int[] entries = {0, 1, 3, 4};
        for (int k = 0; k < 4; k++) {
            coefficients[k] = GeometryUtil.cdiv(GeometryUtil.get(n, entries[k]),
                    GeometryUtil.get(d, entries[k]));
        }
    }

    /**
     * The image of a (real) point: with w = a z + b and u = c z + d it is
     * (Re(w conj u), Im(w conj u), |u|^2), so a point sent to infinity gets z = 0.
     */
    @Override
    public Vec transform(Vec v) {
        double[] z = {v.x, v.y};
        double[] h = {v.z, 0};
        if (orientation < 0) {
            z[1] = -z[1];
        }
        double[] w = GeometryUtil.cadd(GeometryUtil.cmul(coefficients[0], z),
                GeometryUtil.cmul(coefficients[1], h));
        double[] u = GeometryUtil.cadd(GeometryUtil.cmul(coefficients[2], z),
                GeometryUtil.cmul(coefficients[3], h));
        double[] p = GeometryUtil.cmul(w, new double[] {u[0], -u[1]});
        return new Vec(p[0], p[1], u[0] * u[0] + u[1] * u[1]);
    }
}
