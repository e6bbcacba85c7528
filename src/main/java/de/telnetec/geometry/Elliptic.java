package de.telnetec.geometry;

/**
 * Elliptic geometry: the absolute is the imaginary conic x^2 + y^2 + z^2 = 0, and distances are
 * angles between the points seen as directions in space.
 */
public class Elliptic extends GeometryUtil {

    public Elliptic() {
        absolute.setEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
        dualAbsolute.setEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }
}
