/*
 * Keeps a rectangle between two points, mapped to screen coordinates through the canvas. The
 * corners are sorted so that start_points holds the minimum and end_points the maximum. setStart
 * only stores its point, while setEnd stores its point and recomputes both corners, so the start
 * must be set first. fill rebuilds bounds from the corners, and draw outlines bounds as the last
 * fill left it.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RectanglePort implements BasisPaintable {

    Rectangle2D bounds=new Rectangle2D.Double();

    private Vec start=new Vec(0.0, 0.0, 0.0), end=new Vec(0.0, 0.0, 0.0);

    private Point2 start_points=new Point2(), end_points=new Point2();

    @Override
    public void draw(Graphics2D g, Canvas canvas) {
        g.setColor(canvas.darkener.foreground());
        g.draw(bounds);
    }
    
    @Override
    public void fill(Graphics2D g, Canvas canvas) {
// fill
        g.setColor(canvas.darkener.foreground(0.3));
        bounds.setRect(start_points.x,start_points.y,
                       end_points.x-start_points.x,
                       end_points.y-start_points.y);
        g.fill(bounds);
    }

    public void setStart(Vec p) {
        start.set(p);
    }

    public void setEnd(Vec p, Canvas canvas) {
        end.set(p);
        update(canvas);
    }

    /**
     * The corners are sorted per axis. For example, a screen start of (50,10) and end of (20,40)
     * become a minimum of (20,10) and a maximum of (50,40).
     */
    private void update(Canvas canvas) {
        canvas.mapVecToPoint(start,start_points);
        canvas.mapVecToPoint(end,end_points);
        if (start_points.x>end_points.x) {
            double t=end_points.x;
            end_points.x=start_points.x;
            start_points.x=t;
        }
        if (start_points.y>end_points.y) {
            double t=end_points.y;
            end_points.y=start_points.y;
            start_points.y=t;
        }
    }

    /**
     * These are the live corner objects, and the next setEnd changes them.
     */
    public Point2 getMin() {
        return start_points;
    }
    
    public Point2 getMax() {
        return end_points;
    }
    
}
