package de.telnetec.ports;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Draws a hyperbolic port in the Klein model: the hyperbolic plane is the disk of the port's disk
 * model, and its lines are the chords of the disk, so the Euclidean drawing applies once the port
 * maps world vectors into the disk. The renderer gives the port that map.
 */
public class HyperbolicRenderer extends DrawingPort {

	public HyperbolicRenderer(final HyperbolicPort port) {
		super(port);
		port.setProjection(new Projection() {

			@Override
			public void projectPoint(double x, double y, Vec v) {
				DiskModel m = port.model;
				v.setReal((x - m.center.x) / m.radius, (y - m.center.y) / m.radius, 1);
			}

			@Override
			public void unprojectPoint(Point p, Vec v) {
				projectPoint(p.x, p.y, v);
			}

			@Override
			public boolean hitTest(Vec v, Point2 p) {
				if (v.z == 0) {
					return false;
				}
				DiskModel m = port.model;
				p.set(m.center.x + m.radius * v.x / v.z, m.center.y + m.radius * v.y / v.z);
				return true;
			}

			@Override
			public boolean hitTestAt(double x, double y, double w, Point p) {
				if (w == 0) {
					return false;
				}
				DiskModel m = port.model;
				p.move((int) (m.center.x + m.radius * x / w), (int) (m.center.y + m.radius * y / w));
				return true;
			}
		});
	}
}
