package de.telnetec.math;

import java.awt.geom.Point2D;

/**
 * A mutable point of the plane in double coordinates, with the public fields x and y of
 * {@link Point2D.Double} and the setters its users call.
 */
public class Point2 extends Point2D.Double {

	public Point2() {
	}

	public Point2(double x, double y) {
		super(x, y);
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public Point2 set(double x, double y) {
		setLocation(x, y);
		return this;
	}

	public Point2 setXY(double x, double y) {
		return set(x, y);
	}

	public Point2 set(Point2D p) {
		setLocation(p);
		return this;
	}

	public Point2 setTo(Point2D p) {
		return set(p);
	}

	public Point2 copyFrom(Point2D p) {
		return set(p);
	}

	public Point2 assign(Point2D p) {
		return set(p);
	}

	public void move(double x, double y) {
		setLocation(x, y);
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	public double distanceSquared(Point2D p) {
		return distanceSq(p);
	}

	public Point2 add(Point2D p) {
		x += p.getX();
		y += p.getY();
		return this;
	}

	/**
	 * Turns this screen vector about the origin by angle radians, counterclockwise as seen on the
	 * screen, whose y axis points down.
	 */
	public Point2 rotate(double angle) {
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		return set(c * x + s * y, -s * x + c * y);
	}
}
