package de.telnetec.ports;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

/**
 * Previews the arc tool's arc in a view: the circular arc from the first point through the second
 * to the third (a segment when the three points lie on a line).
 */
public class ArcPainter implements BasisPaintable {

	private final Dispatcher dispatcher;

	private ViewPort port;

	private final Vec first = new Vec(0, 0, 0), second = new Vec(0, 0, 0), third = new Vec(0, 0, 0);

	private final Point2 a = new Point2(), b = new Point2(), c = new Point2();

	public ArcPainter(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void attach(ViewPort port, Dispatcher dispatcher) {
		this.port = port;
	}

	public void update(Vec from, Vec through, Vec to) {
		first.set(from);
		second.set(through);
		third.set(to);
	}

	@Override
	public void paintAfter(Graphics2D g, ViewPort view) {
		if (view != port || !view.mapVecToPoint(first, a) || !view.mapVecToPoint(second, b)
				|| !view.mapVecToPoint(third, c)) {
			return;
		}
		g.setColor(view.darkener.getSelectionColor());
		// The centre is where the perpendicular bisectors of ab and bc meet.
		double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
		if (Math.abs(d) < 1e-9) {
			g.draw(new Line2D.Double(a, c));
			return;
		}
		double a2 = a.x * a.x + a.y * a.y, b2 = b.x * b.x + b.y * b.y, c2 = c.x * c.x + c.y * c.y;
		double cx = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
		double cy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
		double r = Math.hypot(a.x - cx, a.y - cy);
		// Screen angles in degrees, counter-clockwise as Arc2D counts them (y grows downward).
		double start = Math.toDegrees(Math.atan2(cy - a.y, a.x - cx));
		double mid = Math.toDegrees(Math.atan2(cy - b.y, b.x - cx));
		double end = Math.toDegrees(Math.atan2(cy - c.y, c.x - cx));
		double extent = (end - start + 360) % 360;
		// The arc runs the other way round if that way does not pass the middle point.
		if ((mid - start + 360) % 360 > extent) {
			extent -= 360;
		}
		g.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN));
	}
}
