package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Base of the views that draw shapes on the sphere of a spherical port. A shape is traced as a
 * sequence of unit vectors already turned into the view; each step is projected onto the disk
 * into a polygon of the front (z above 0) or of the back side, together with its copy mirrored
 * through the centre, as the back side is shown.
 */
public abstract class SphericalElement extends InputHandler {

    /** Samples per unit of arc, and its inverse. */
    protected double detail = 1, invDetail = 1;

    protected int[] xsFront, ysFront, xsBack, ysBack, xsFront2, ysFront2, xsBack2, ysBack2;

    protected int frontCount, backCount;

    /** The disk of the sphere on screen. */
    protected double radius, centerX, centerY;

    protected boolean shouldPaint;

    /** The current and the previous point of the trace. */
    protected Vec cur = new Vec(0, 0, 0), prev = new Vec(0, 0, 0);

    public SphericalElement(PGElement element, Canvas canvas) {
        super(element, canvas);
    }

    /**
     * Adds the step from (x1, y1, z1) to the unit vector (x2, y2, z2) to the polygon xs, ys (and
     * its mirrored copy xs2, ys2) of one side (1 front, -1 back): the end point, or where the step
     * leaves that side, its crossing of the rim. Returns the new number of points.
     */
    protected int appendSegment(double x1, double y1, double z1, double x2, double y2, double z2,
            int[] xs, int[] ys, int[] xs2, int[] ys2, int count, int side) {
        double x = x2, y = y2;
        if (z2 * side < 0) {
            // The step crosses the rim where z is 0.
            double t = (z1 - z2) != 0 ? z1 / (z1 - z2) : 0;
            x = x1 + t * (x2 - x1);
            y = y1 + t * (y2 - y1);
            double r = Math.hypot(x, y);
            if (r > 0) {
                x /= r;
                y /= r;
            }
        }
        if (count >= xs.length) {
            return count;
        }
        xs[count] = (int) (centerX + radius * x);
        ys[count] = (int) (centerY + radius * y);
        xs2[count] = (int) (centerX - radius * x);
        ys2[count] = (int) (centerY - radius * y);
        return count + 1;
    }

    /** Whether the element is being worked on: highlighted. */
    public boolean isActive() {
        return element.getStyle().isHighlighted();
    }

    @Override
    public Color getColor() {
        return getElementColorFaded();
    }
}
