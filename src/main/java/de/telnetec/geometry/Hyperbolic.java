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

    /**
     * acos(c) = i acosh(c) for c > 1, so the distance is acos(c) / i. Such a c lies on the branch
     * cut, where rounding may give -i acosh(c) instead: the distance is taken with its real part
     * not negative, as -acos(c) is an arc cosine of c too.
     */
    @Override
    protected double[] measure(double[] acos) {
        return acos[1] < 0 ? new double[] {-acos[1], acos[0]} : new double[] {acos[1], -acos[0]};
    }
}
