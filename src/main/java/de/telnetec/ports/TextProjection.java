package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Point;

/**
 * The projection of the text port: it shows no plane, so a pixel stands for itself, as the
 * world point (x, y, 1).
 */
public class TextProjection extends AbstractPortPicker {

	@Override
	public void projectPoint(double x, double y, Vec v) {
		v.setReal(x, y, 1);
	}

	@Override
	public void unprojectPoint(Point p, Vec v) {
		projectPoint(p.x, p.y, v);
	}

	@Override
	public boolean hitTest(Vec v, Vec2 coordinates) {
		if (v.z == 0) {
			return false;
		}
		coordinates.setReals(v.x / v.z, v.y / v.z);
		return true;
	}

	@Override
	public boolean hitTestAt(double x, double y, double radius, Point coordinates) {
		if (radius == 0) {
			return false;
		}
		coordinates.move((int) (x / radius), (int) (y / radius));
		return true;
	}
}
