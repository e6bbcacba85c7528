/*
 * Builds and paints a filled, arc-shaped band on a sphere view for a Formula element. prepare maps
 * the element's center, start point and end point through the port's transform and derives a
 * signed sweep angle v from them. It then walks two circles around the center, at angular radii fi
 * and fi+dfi. stepTop and stepBottom pass each sample to appendSegment, which fills front and back
 * polygon buffers. paint only reads the counts and arrays that prepare leaves behind, so prepare
 * must run first, and contains never reports a hit.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Formula;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**

port element that paints an arc on a sphere

*/

public class ArcSectorPort extends SphericalElement {

    public ArcSectorPort(PGElement ael, Canvas canvas) {

        super(ael, canvas);

        detail = 2; // polygon complexity for curves
        invDetail = 1 / detail;

        // With detail 2, each of these buffers gets 20*2*2 = 80 slots.
        xsFront = new int[(int) (20.0 * detail * 2.0)];
        ysFront = new int[(int) (20.0 * detail * 2.0)];
        xsBack = new int[(int) (20.0 * detail * 2.0)];
        ysBack = new int[(int) (20.0 * detail * 2.0)];
        xsFront2 = new int[(int) (20.0 * detail * 2.0)];
        ysFront2 = new int[(int) (20.0 * detail * 2.0)];
        xsBack2 = new int[(int) (20.0 * detail * 2.0)];
        ysBack2 = new int[(int) (20.0 * detail * 2.0)];

        xsA = new int[(int) (20.0 * detail * 2)];
        ysA = new int[(int) (20.0 * detail * 2)];
        xsB = new int[(int) (20.0 * detail * 2)];
        ysB = new int[(int) (20.0 * detail * 2)];
        xsC = new int[(int) (20.0 * detail * 2)];
        ysC = new int[(int) (20.0 * detail * 2)];
        xsD = new int[(int) (20.0 * detail * 2)];
        ysD = new int[(int) (20.0 * detail * 2)];

        // prepare reloads radius and center from the port on every call, so these values only
        // matter until the first prepare.
        radius = ((SphericalPort) canvas).matrixPort.pixelRadius;
        centerX = ((SphericalPort) canvas).matrixPort.origin.x;
        centerY = ((SphericalPort) canvas).matrixPort.origin.y;

    }

    /**
     * tmp is scratch space for transformPoint. old holds the previous back-side sample, the
     * partner of prev on the front side.
     */
    Vec tmp = new Vec(0.0, 0.0, 0.0);
    Vec old = new Vec(0.0, 0.0, 0.0);

    int xsA[], ysA[], xsB[], ysB[], xsC[], ysC[], xsD[], ysD[];

    /**
     * A status of -1 means the matching buffer has no start yet. The first sample on its
     * hemisphere (z > 0 for front, z < 0 for back) sets it to 0, and from then on every sample
     * appends a segment from the previous one.
     */
    int countA, countB;
    int statusFront, statusBack, statusA, statusB;

    /**
     * Puts the sample on the unit sphere and extends the first circle's polygons. Front segments
     * go into xsFront/xsFront2 with sign 1 and back segments into xsBack/xsBack2 with sign -1. The
     * sample that flips a status only seeds the previous point and appends nothing.
     */
    private void stepTop(Vec point) {

        cur.set(point);
        cur.normalizeLength();

        arcPoint.set(cur);

        if (statusFront != -1) {
            frontCount = appendSegment(prev.x, prev.y, prev.z, cur.x, cur.y, cur.z,
                    xsFront, ysFront, xsFront2, ysFront2, frontCount, 1);
        } else if (cur.z > 0) {
            statusFront = 0;
        }
        if (statusBack != -1) {
            backCount = appendSegment(old.x, old.y, old.z, arcPoint.x, arcPoint.y, arcPoint.z,
                    xsBack, ysBack, xsBack2, ysBack2, backCount, -1);
        } else if (arcPoint.z < 0) {
            statusBack = 0;
        }

        // Both previous points are updated on every call, even while a status is still -1, so the
        // first appended segment starts at the sample that flipped it.
        prev.set(cur);
        old.set(arcPoint);

    }

    Vec arcPoint = new Vec(0.0, 0.0, 0.0);

    /**
     * Does the same as stepTop for the second circle, writing front segments into A/C with countA
     * and back segments into B/D with countB. It shares prev and old with stepTop, which is why
     * the second walk also starts with a center call that reseeds them.
     */
    private void stepBottom(Vec point) {

        cur.set(point);
        cur.normalizeLength();

        arcPoint.set(cur);

        if (statusA != -1) {
            countA = appendSegment(prev.x, prev.y, prev.z, cur.x, cur.y, cur.z, xsA, ysA, xsC, ysC,
                    countA, 1);
        } else if (cur.z > 0) {
            statusA = 0;
        }
        if (statusB != -1) {
            countB = appendSegment(old.x, old.y, old.z, arcPoint.x, arcPoint.y, arcPoint.z,
                    xsB, ysB, xsD, ysD, countB, -1);
        } else if (arcPoint.z < 0) {
            statusB = 0;
        }

        prev.set(cur);
        old.set(arcPoint);

    }

    /**
     * Turns an element point into a unit direction and applies the port's map, writing into res
     * while leaving hlp unchanged. A point with nonzero z is treated as homogeneous: it is divided
     * through by its third coordinate, then its x and y parts (real and imaginary) are scaled by
     * the port scale.
     */
    private void transformPoint(Vec hlp, Vec res) {
        SphericalPort as = (SphericalPort) canvas;
        tmp.set(hlp);

        if (tmp.z != 0) {
            tmp.normalizeThird();
            tmp.x *= as.matrixPort.scale;
            tmp.y *= as.matrixPort.scale;
            tmp.xImag *= as.matrixPort.scale;
            tmp.yImag *= as.matrixPort.scale;
        } // otherwise it is already a direction vector
        tmp.normalizeLength();

        as.matrixPort.map.transform(tmp, res);
    }

    /**
     * These scratch vectors are reused by every prepare call, and their contents only mean
     * something within one call.
     */
    private Vec start = new Vec(0.0, 0.0, 0.0);
    private Vec end = new Vec(0.0, 0.0, 0.0);
    private Vec shifted = new Vec(0.0, 0.0, 0.0);
    private Vec diff = new Vec(0.0, 0.0, 0.0);
    private Vec center = new Vec(0.0, 0.0, 0.0);
    private Vec b = new Vec(0.0, 0.0, 0.0);
    private Vec n = new Vec(0.0, 0.0, 0.0);
    private Vec hlp = new Vec(0.0, 0.0, 0.0);
    private Complex alpha = new Complex();
    private Complex beta = new Complex();

    @Override
    public void prepare() {

        Formula arc = (Formula) element;
        SphericalPort as = (SphericalPort) canvas;

        radius = as.matrixPort.pixelRadius;
        centerX = as.matrixPort.origin.x;
        centerY = as.matrixPort.origin.y;

        // A shape is painted only if the element is visible and is either pinned or shown because
        // the port shows all elements.
        shouldPaint = arc.visible && (arc.isPinned() || as.showAll);

        transformPoint(arc.center, start);
        transformPoint(arc.startPoint, end);
        transformPoint(arc.endPoint, diff);

        // The transformed start and end points are combined with the transformed center as
        // quaternions. The real parts of the two products feed atan2, and the result is used as
        // the signed sweep angle v.
        end.multiplyQuaternion(start);
        diff.multiplyQuaternion(start);

        end.normalizeLength();
        diff.normalizeLength();

        shifted.set(end);
        shifted.multiplyQuaternion(start);

        alpha.mulVec(end, diff);
        beta.mulVec(shifted, diff);

        double v = Math.atan2(beta.real, alpha.real);

        transformPoint(arc.center, center);
        transformPoint(arc.startPoint, b);

        // n = center × b and then b = center × n give two axes perpendicular to center and to each
        // other. After normalizing, csi*center + ssi*(n sin u + b cos u) is a unit vector at
        // angular distance fi from center.
        n.setCross(center, b);
        b.setCross(center, n);

        center.normalizeLength();
        b.normalizeLength();
        n.normalizeLength();

        double w;

        // When no angle is given, the arc is treated as a half turn, w = π.
        if (arc.angle == null) {
            w = Math.PI;
        } else {
            w = arc.angle.real;
        }

// reduce into the range -2pi..2pi
        while (w > 2 * Math.PI || w < -2 * Math.PI) {
            if (w > 2 * Math.PI) {
                w -= 2 * Math.PI;
            }
            if (w < -2 * Math.PI) {
                w += 2 * Math.PI;
            }
        }
        // If w is more than half a turn in either direction, v moves a full turn that same way so
        // the sweep takes the long way round. For example, w = 4 with atan2 giving 1.0 makes v =
        // 1.0 + 2π ≈ 7.28.
        if (w > Math.PI) {
            v += Math.PI * 2;
        }
        if (w < -Math.PI) {
            v -= Math.PI * 2;
        }

        // size 0 gives an angular radius fi of 0.07 rad, and size 13 gives 0.17. The second circle
        // lies dfi further out, so thickness 13 adds 0.1.
        double fi = arc.style.size / 130.0 + 0.07;
        double dfi = arc.style.thickness / 130.0;

        double ssi = -Math.sin(fi), csi = Math.cos(fi);
        // sig sets the step direction, so u runs from 0 toward v in steps of 0.2 of either sign.
        // When v = 0 the loop runs no iterations.
        int sig = v > 0 ? 1 : -1;

        frontCount = 0;
        statusFront = -1;
        backCount = 0;
        statusBack = -1;
        stepTop(center);
        // The samples u = 0, 0.2, … stay below v. The exact sample at v is added after the loop,
        // and the center is visited before and after, which closes a pie-slice outline.
        for (double u = 0; sig * u < sig * v; u += sig * 0.2) {
            hlp.x = csi * center.x + ssi * n.x * Math.sin(u) + ssi * b.x
                    * Math.cos(u);
            hlp.y = csi * center.y + ssi * n.y * Math.sin(u) + ssi * b.y
                    * Math.cos(u);
            hlp.z = csi * center.z + ssi * n.z * Math.sin(u) + ssi * b.z
                    * Math.cos(u);
            stepTop(hlp);
        }
        hlp.x = csi * center.x + ssi * n.x * Math.sin(v) + ssi * b.x
                * Math.cos(v);
        hlp.y = csi * center.y + ssi * n.y * Math.sin(v) + ssi * b.y
                * Math.cos(v);
        hlp.z = csi * center.z + ssi * n.z * Math.sin(v) + ssi * b.z
                * Math.cos(v);
        stepTop(hlp);
        stepTop(center);

        // The second circle is walked at fi+dfi, with its own counts and statuses reset to the
        // empty state.
        ssi = -Math.sin(fi + dfi);
        csi = Math.cos(fi + dfi);
        countA = countB = 0;
        statusA = statusB = -1;
        stepBottom(center);
        for (double u = 0; sig * u < sig * v; u += sig * 0.2) {
            hlp.x = csi * center.x + ssi * n.x * Math.sin(u) + ssi * b.x
                    * Math.cos(u);
            hlp.y = csi * center.y + ssi * n.y * Math.sin(u) + ssi * b.y
                    * Math.cos(u);
            hlp.z = csi * center.z + ssi * n.z * Math.sin(u) + ssi * b.z
                    * Math.cos(u);
            stepBottom(hlp);
        }
        hlp.x = csi * center.x + ssi * n.x * Math.sin(v) + ssi * b.x
                * Math.cos(v);
        hlp.y = csi * center.y + ssi * n.y * Math.sin(v) + ssi * b.y
                * Math.cos(v);
        hlp.z = csi * center.z + ssi * n.z * Math.sin(v) + ssi * b.z
                * Math.cos(v);
        stepBottom(hlp);
        stepBottom(center);

    }

    @Override
    public void paint(Graphics2D g) {
        // Since && binds tighter than ||, this draws nothing unless shouldPaint holds and the
        // element is selected or active.
        if (!shouldPaint || !isSelected() && !isActive()) {
            return;
        }

        Color c = getColor();
        Color f = canvas.darkener.foreground();

        g.setColor(c);

        // A selected element is filled with the full foreground color instead of its own color.
        if (isSelected()) {
            g.setColor(f);
        }

        // The second circle's back (xsD) and front (xsA) outlines are filled first. The first
        // circle's back (xsBack2) and front (xsFront) outlines are then drawn on top in a 0.2
        // foreground shade.
        if (countB > 0) {
            g.fillPolygon(xsD, ysD, countB);
        }
        if (countA > 0) {
            g.fillPolygon(xsA, ysA, countA);
        }

        g.setColor(canvas.darkener.foreground(0.2));
        if (backCount > 0) {
            g.fillPolygon(xsBack2, ysBack2, backCount);
        }
        if (frontCount > 0) {
            g.fillPolygon(xsFront, ysFront, frontCount);
        }

    }

    @Override
    public boolean contains(int mx, int my) {
        return false;
    }

}
