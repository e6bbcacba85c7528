package de.telnetec.ports;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

/**
 * Puts arrow heads on a conic arc in a view: place finds the point at a fraction of the way
 * round the arc about its centre, and the direction of travel there; drawArrow records the head
 * into the view's buffer in pixels.
 */
public class ArcArrowPainter {

    private final ElementView view;

    /** The conic the arc lies on, as the view last updated it. */
    private final ComplexMatrix3 conic = new ComplexMatrix3();

    private final Point2 from = new Point2(), to = new Point2(), middle = new Point2();

    private double tipX, tipY, angle;

    public ArcArrowPainter(ElementView view) {
        this.view = view;
    }

    public void setMatrix(ComplexMatrix3 matrix) {
        conic.set(matrix);
    }

    /**
     * The point at the given fraction of the arc from start to end about center, and the
     * tangent pointing from start to end.
     */
    public void place(Vec start, Vec end, Vec center, double fraction) {
        ViewPort port = view.port;
        port.mapVecToPoint(start, from);
        port.mapVecToPoint(end, to);
        port.mapVecToPoint(center, middle);
        double a0 = Math.atan2(from.y - middle.y, from.x - middle.x);
        double a1 = Math.atan2(to.y - middle.y, to.x - middle.x);
        double sweep = a1 - a0;
        if (sweep > Math.PI) {
            sweep -= 2 * Math.PI;
        } else if (sweep < -Math.PI) {
            sweep += 2 * Math.PI;
        }
        double r0 = Math.hypot(from.x - middle.x, from.y - middle.y);
        double r1 = Math.hypot(to.x - middle.x, to.y - middle.y);
        double a = a0 + fraction * sweep;
        double r = r0 + fraction * (r1 - r0);
        tipX = middle.x + r * Math.cos(a);
        tipY = middle.y + r * Math.sin(a);
        angle = a + (sweep < 0 ? -Math.PI / 2 : Math.PI / 2);
    }

    /** Type 0 is an open head, any other a closed one; size and width in pixels. */
    public void drawArrow(int type, int size, double width) {
        DrawBuffer buffer = view.mainBuffer;
        double len = size + 2 * width;
        double lx = tipX - len * Math.cos(angle - 0.4), ly = tipY - len * Math.sin(angle - 0.4);
        double rx = tipX - len * Math.cos(angle + 0.4), ry = tipY - len * Math.sin(angle + 0.4);
        buffer.drawAbsSegment(lx, ly, tipX, tipY);
        buffer.drawAbsSegment(rx, ry, tipX, tipY);
        if (type != 0) {
            buffer.drawAbsSegment(lx, ly, rx, ry);
        }
    }
}
