package de.telnetec.geometry;

/**
 * Hyperbolic geometry in the Klein model: the absolute is the unit circle x^2 + y^2 - z^2 = 0,
 * and distances are the inverse hyperbolic cosines of the normalized products.
 */
public class Hyperbolic extends GeometryUtil {

    public Hyperbolic() {
        absolute.setEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0);
        dualAbsolute.setEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0);
    }

    /** acos(c) = i acosh(c) for c > 1, so the distance is acos(c) / i. */
    @Override
    protected double[] measure(double[] acos) {
        return new double[] {acos[1], -acos[0]};
    }
}
