package de.telnetec.geometry;

/**
 * The bounding box of points in the plane, in affine coordinates; empty until a point is added.
 */
public class Extent {

    public double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
    public double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

    public void add(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public boolean isEmpty() {
        return minX > maxX;
    }
}
