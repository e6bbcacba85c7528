/*
 * Draws a polygon element as a filled, closed screen path and hit-tests against that path. render
 * decides whether the shape is enabled, then rebuilds path from the polygon's vertices mapped
 * through the view. drawMainBuffer and hitTest use the path as of the last render.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Point2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class PolygonShape extends ElementPort {
    protected int pointCount;
    protected GeneralPath path = new GeneralPath();
    protected Point2 scratchPoint = new Point2();

    public PolygonShape(PGElement element, ViewPort port) {
        super(element, port);
        buildPath();
    }

    private void buildPath() {
        // An empty vertex list leaves an empty path, which draws nothing and contains no point.
        path.reset();
        Vector points = ((PGPolygon) element).points;
        pointCount = points.size();
        if (pointCount > 0) {
            port.mapVecToPoint(((PGPoint) points.get(0)).coords, scratchPoint);
            path.moveTo((float) scratchPoint.x, (float) scratchPoint.y);
            for (int i = 1; i < pointCount; i++) {
                port.mapVecToPoint(((PGPoint) points.get(i)).coords, scratchPoint);
                path.lineTo((float) scratchPoint.x, (float) scratchPoint.y);
            }
            path.closePath();
        }
    }

    @Override
    public void render() {
        PGPolygon polygon = (PGPolygon) element;
        // To be enabled, the polygon must be visible and either pinned or in a view that shows
        // everything.
        enabled = polygon != null && polygon.visible && (port != null & (polygon.isPinned() || port.showAll));
        if (polygon != null) {
            buildPath();
        } else {
            pointCount = 0;
        }
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public Color getDefaultColor() {
        return element.getColor(element.getStyle(), port.getDarkener());
    }

    @Override
    public void drawMainBuffer(Graphics2D g) {
        Color c = getAreaColor();
        Stroke oldStroke = g.getStroke();
        // The wider selection outline is drawn first so the fill covers its inner half. That
        // leaves a rim one pixel wider than the border on each side.
        if (isDrawable() || isForcedVisible()) {
            if (isSelected()) {
                g.setColor(port.darkener.getOutlineColor());
                g.setStroke(new BasicStroke(element.style.getLineSize() + 2));
                g.draw(path);
            }
            g.setColor(c);
            g.fill(path);
            // The border is stroked only when the fill alpha is above zero.
            if (((PGPolygon) element).style.getFillAlpha() > 0) {
                g.setColor(getElementColorFaded());
                g.setStroke(new BasicStroke(element.style.getLineSize()));
                g.draw(path);
            }
        }
        // Restores the stroke in every case, since the branches above replace it.
        g.setStroke(oldStroke);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return isVisibleAtScale() && path.contains(x, y);
    }
}
