package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Base of the views that draw shapes on the sphere of a spherical port. A shape is traced as a
 * sequence of unit vectors already turned into the view; each is projected onto the disk and
 * goes to the front polygon (z at least 0) or the back polygon.
 */
public abstract class SphericalElement extends InputHandler {

    /** Samples per unit of arc, and its inverse. */
    protected double detail = 1, invDetail = 1;

    protected int[] xsFront, ysFront, xsBack, ysBack, xsFront2, ysFront2, xsBack2, ysBack2;

    protected int frontCount, backCount, frontCount2, backCount2;

    /** The disk of the sphere on screen. */
    protected double radius, centerX, centerY;

    protected boolean shouldPaint;

    public SphericalElement(PGElement element, Canvas canvas) {
        super(element, canvas);
    }

    private static int[] grow(int[] a, int n) {
        return n < a.length ? a : java.util.Arrays.copyOf(a, 2 * n + 2);
    }

    /** Adds the unit vector p to the inner outline: front or back. */
    protected void stepTop(Vec p) {
        int x = (int) (centerX + radius * p.x);
        int y = (int) (centerY + radius * p.y);
        if (p.z >= 0) {
            xsFront = grow(xsFront, frontCount);
            ysFront = grow(ysFront, frontCount);
            xsFront[frontCount] = x;
            ysFront[frontCount++] = y;
        } else {
            xsBack2 = grow(xsBack2, backCount);
            ysBack2 = grow(ysBack2, backCount);
            xsBack2[backCount] = x;
            ysBack2[backCount++] = y;
        }
    }

    /** Adds the unit vector p to the outer outline: front or back. */
    protected void stepBottom(Vec p) {
        int x = (int) (centerX + radius * p.x);
        int y = (int) (centerY + radius * p.y);
        if (p.z >= 0) {
            xsFront2 = grow(xsFront2, frontCount2);
            ysFront2 = grow(ysFront2, frontCount2);
            xsFront2[frontCount2] = x;
            ysFront2[frontCount2++] = y;
        } else {
            xsBack = grow(xsBack, backCount2);
            ysBack = grow(ysBack, backCount2);
            xsBack[backCount2] = x;
            ysBack[backCount2++] = y;
        }
    }

    /** Whether the element is being worked on: highlighted. */
    public boolean isActive() {
        return element.getStyle().isHighlighted();
    }

    public Color getColor() {
        return getElementColorFaded();
    }
}
