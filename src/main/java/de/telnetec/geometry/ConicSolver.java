package de.telnetec.geometry;

import de.telnetec.math.Vec;

/**
 * A geometry whose absolute is degenerate: a line (the line at infinity, {@link #getConic()})
 * with two points on it ({@link #getFirstPoint()}, {@link #getSecondPoint()}, the circular
 * points). Maps that fix these two points are similarities, so one or two point pairs fix a
 * transformation, and there is one midpoint between two points.
 */
public abstract class ConicSolver extends GeometryUtil {

    /** The line of the absolute. */
    public Vec getConic() {
        return new Vec(0, 0, 1);
    }

    /** The first point of the absolute, (1, i, 0). */
    @Override
    public Vec getFirstPoint() {
        return new Vec(1, 0, 0, 1, 0, 0);
    }

    /** The second point of the absolute, (1, -i, 0). */
    @Override
    public Vec getSecondPoint() {
        return new Vec(1, 0, 0, -1, 0, 0);
    }

    @Override
    public Vec getThirdPoint() {
        return new Vec(0, 0, 1);
    }

    @Override
    public Vec getFourthPoint() {
        return new Vec(1, 0, 1);
    }

    /** Whether the absolute is degenerate; always so for this kind of geometry. */
    public boolean isDegenerate() {
        return true;
    }

    /** Whether transformations from one or two point pairs are fixed to similarities. */
    public boolean isFixed() {
        return true;
    }
}
