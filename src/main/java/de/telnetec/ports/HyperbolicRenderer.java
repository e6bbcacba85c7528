package de.telnetec.ports;

import de.telnetec.api.SegmentListener;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Draws a hyperbolic port in the Klein model: the hyperbolic plane is the disk of the port's disk
 * model, and its lines are the chords of the disk, so the Euclidean drawing applies once the port
 * maps world vectors into the disk. The renderer gives the port that map, a grid whose unit is the
 * disk's radius.
 */
public class HyperbolicRenderer extends DrawingPort {

	public HyperbolicRenderer(final HyperbolicPort port) {
		super(port);
		// the port sets the grid's scale and origin to the disk's radius and centre; a point outside
		// the disk lies beyond the plane's infinity, and has no screen point
		port.setProjection(new GridViewport() {
			@Override
			public boolean hitTest(Vec v, Point2 p) {
				return super.hitTest(v, p) && v.x * v.x + v.y * v.y <= v.z * v.z;
			}
		});
	}

	/** A line is the chord that it cuts from the unit disk x^2 + y^2 = z^2; none if it misses. */
	@Override
	public void drawLine(Graphics2D graphics, Vec plane, SegmentListener listener) {
		Vec[] ends = chord(plane);
		if (ends != null) {
			drawSegment(graphics, ends[0], ends[1], false, listener);
		}
	}

	/** A selected line is marked along its chord. */
	@Override
	public void drawLineHighlight(Vec plane, Graphics2D graphics) {
		Vec[] ends = chord(plane);
		if (ends != null) {
			drawSegmentHighlight(ends[0], ends[1], graphics, false);
		}
	}

	private static Vec[] chord(Vec plane) {
		double a = plane.x, b = plane.y, c = plane.z, n = a * a + b * b, d = n - c * c;
		if (d <= 0) {
			return null;
		}
		// the foot of the perpendicular from the centre, and half the chord along (-b, a)
		double x = -a * c / n, y = -b * c / n, h = Math.sqrt(d) / n;
		return new Vec[] {new Vec(x - b * h, y + a * h, 1), new Vec(x + b * h, y - a * h, 1)};
	}
}
