/*
 * Draws a measuring arrow for a Euclidean view: a pale band from a start screen point to an end
 * screen point, marks at each grid step along it, and a text label at its middle. The single
 * shared instance gets its endpoints through updateStart and updateEnd. These turn world vectors
 * into screen points with a port picker and keep copies of the vectors. On each paint the owner
 * computes the label from those two vectors; the owner is GeometryUtil.NONE until setOwner is
 * called.
 */
package de.telnetec.modes;

import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractPortPicker;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

class ArrowOverlay implements BasisPaintable {
    private Point start = new Point();
    private Point end = new Point();
    private Polygon arrow = new Polygon(new int[] { 0, 0, 0, 0 }, new int[] { 0, 0, 0,
            0 }, 4);
    private Complex label = new Complex();

    private static ArrowOverlay INSTANCE = new ArrowOverlay();
    private Vec startVec = new Vec(0, 0, 0), endVec = new Vec(0, 0, 0);

    GeometryUtil owner = GeometryUtil.NONE;

    public void setOwner(GeometryUtil owner) {
        this.owner = owner;
    }

    @Override
    public void paintOverlay(Graphics2D g, ViewPort port) {
    }

    @Override
    public void paint(Graphics2D g, ViewPort port) {
        if (port instanceof EuclideanPort) {
            double dx = end.x - start.x;
            double dy = end.y - start.y;
            double rod = Math.sqrt(dx * dx + dy * dy);
            // Coincident endpoints give a length of zero, so returning here avoids dividing by it
            // and draws nothing.
            if (rod == 0)
                return;
            dx /= rod;
            dy /= rod;
            double pel = ((EuclideanPort) port).getGridSpacingPixels();
            // one grid step along the arrow direction
            double stepX = pel * dx;
            double stepY = pel * dy;
            // Each corner sits 4 pixels to one side of the line, along the normal (-dy, dx), and
            // half a grid step past its end. Example: start (0,0), end (30,40) and a 10-pixel grid
            // give dx 0.6, dy 0.8 and step (6,8), so corner 0 has x = 0 - 3.2 - 3, which casts to
            // -6.
            arrow.xpoints[0] = (int) (start.x - dy * 4 - stepX / 2);
            arrow.xpoints[1] = (int) (end.x - dy * 4 + stepX / 2);
            arrow.xpoints[2] = (int) (end.x + dy * 4 + stepX / 2);
            arrow.xpoints[3] = (int) (start.x + dy * 4 - stepX / 2);
            arrow.ypoints[0] = (int) (start.y + dx * 4 - stepY / 2);
            arrow.ypoints[1] = (int) (end.y + dx * 4 + stepY / 2);
            arrow.ypoints[2] = (int) (end.y - dx * 4 + stepY / 2);
            arrow.ypoints[3] = (int) (start.y - dx * 4 - stepY / 2);
            g.setColor(new Color(1.0f, 1.0f, 0.6f));
            g.fillPolygon(arrow.xpoints, arrow.ypoints, arrow.npoints);
            g.setColor(new Color(0.4f, 0.4f, 0.4f));
            g.drawPolygon(arrow.xpoints, arrow.ypoints, arrow.npoints);
            g.setColor(Color.black);
            // One mark is drawn per grid step while i*pel stays under the length plus half a step.
            // In the 50-pixel example with pel 10 that is i = 1 to 5, and the last mark falls on
            // the end point.
            for (int i = 1; i * pel < rod + pel / 2.0; i++) {
                g.drawLine((int) (start.x + i * stepX + 0.5), (int) (start.y + i * stepY
                        + 0.5), (int) (start.x + i * stepX - 0.5),
                        (int) (start.y + i * stepY - 0.5));
                g.drawLine((int) (start.x + i * stepX - 0.5), (int) (start.y + i * stepY
                        + 0.5), (int) (start.x + i * stepX + 0.5),
                        (int) (start.y + i * stepY - 0.5));
            }
            // When dx and dy share a sign, the label goes 10 pixels above the midpoint; otherwise
            // it goes 20 pixels below.
            int labelOffsetY = dy * dx > 0 ? -10 : 20;
            int labelOffsetX = 10;

            owner.computeLabel(startVec, endVec, label);
            g.drawString(label.toDisplayString(), (int) ((start.x + end.x) / 2.0 + labelOffsetX),
                    (int) ((start.y + end.y) / 2.0 + labelOffsetY));
        }
    }

    public static ArrowOverlay getInstance() {
        return INSTANCE;
    }

    public void updateStart(Vec v, AbstractPortPicker pp) {
        pp.pickToPoint(v, start);
        startVec.set(v);
    }

    public void updateEnd(Vec v, AbstractPortPicker pp) {
        pp.pickToPoint(v, end);
        endVec.set(v);
    }
}
