/*
 * Draws a filled angle sector where two lines meet, and can add a direction arrow to it.
 * computeArcSide must run before drawArc. It maps the lines' cross product to the pixel held in
 * point, and it leaves two 30-pixel direction offsets in dx0, dy0, dx1 and dy1. drawArc turns
 * those offsets into a start angle and an extent. These fields are the only link between the two
 * calls.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public class AngleArc implements BasisPaintable {

	private Point point = new Point();
	private Vec tempVector = new Vec(0.0D, 0.0D, 0.0D);
	private double dx0;
	private double dy0;
	private double dx1;
	private double dy1;
	private double norm;

	public int computeArcSide(ViewPort port, PGLine l0, PGLine l1, Vec v0, Vec v1) {
		tempVector.setCross(l0.coords, l1.coords);
		port.mapVecToPixel(tempVector, point);

		// For a line whose first two coordinates (x, y) act as its normal, (-y, x) runs along the
		// line. The normalisation below needs x or y to be nonzero.
		dx0 = -l0.coords.y;
		dy0 = l0.coords.x;
		dx1 = -l1.coords.y;
		dy1 = l1.coords.x;

		norm = Math.sqrt(dx0 * dx0 + dy0 * dy0);
		dx0 /= norm;
		dy0 /= norm;

		norm = Math.sqrt(dx1 * dx1 + dy1 * dy1);
		dx1 /= norm;
		dy1 /= norm;

		// Each pair tests one line's direction against the other line, along with that pair's
		// reference point. Matching signs keep the direction and opposite signs flip it, so each
		// offset points toward the side of the other line that holds v0 or v1.
		double ndx1 = l0.coords.x * dx1 + l0.coords.y * dy1;
		double ndx2 = l0.coords.x * v1.x + l0.coords.y * v1.y + l0.coords.z * v1.z;
		double ndx3 = l1.coords.x * dx0 + l1.coords.y * dy0;
		double ndx4 = l1.coords.x * v0.x + l1.coords.y * v0.y + l1.coords.z * v0.z;

		double k2 = (dx0 * dy1 - dx1 * dy0);

		if (ndx3 * ndx4 > 0) {
			dx0 = 30 * dx0;
		} else {
			dx0 = -30 * dx0;
		}
		if (ndx1 * ndx2 > 0) {
			dx1 = 30 * dx1;
		} else {
			dx1 = -30 * dx1;
		}
		if (ndx3 * ndx4 > 0) {
			dy0 = 30 * dy0;
		} else {
			dy0 = -30 * dy0;
		}
		if (ndx1 * ndx2 > 0) {
			dy1 = 30 * dy1;
		} else {
			dy1 = -30 * dy1;
		}
		// The caller gets the turning sense: the sign of the product of all four tests and k2,
		// where k2 is the 2D cross product of the unit directions.
		if (ndx1 * ndx2 * ndx3 * ndx4 * k2 > 0)
			return 1;
		else
			return -1;
	}

	boolean showArrow = false;

	public boolean isShowArrow() {
		return showArrow;
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	/** A rotation's arc shows its direction with the arrow. */
	public void setVisible(boolean visible) {
		setShowArrow(visible);
	}

	static final int[] arrowX = { 0, 0, 0, 0 };
	static final int[] arrowY = { 0, 0, 0, 0 };

	@Override
	public void drawArc(Graphics2D g, ViewPort port) {
		// For example, offset (30, 0) gives atan2(30, 0) = 90 degrees, and subtracting 90 gives a
		// start of 0. fa is the second direction measured from the first.
		double da = Math.atan2(dx0, dy0);
		da = da * 180 / Math.PI - 90;
		double fa = Math.atan2(dx1, dy1);
		fa = fa * 180 / Math.PI - 90 - da;

		// Keeps the extent within [-180, 180], so a sweep of 270 becomes -90 and the smaller angle
		// is filled.
		if (fa > 180)
			fa -= 360;
		if (fa < -180)
			fa += 360;

		// The 66-pixel outline fill sits under the 60-pixel fill and leaves a 3-pixel rim.
		g.setColor(port.darkener.getOutlineColor());
		g.fillArc(point.x - 33, point.y - 33, 66, 66, (int) da, (int) fa);
		g.setColor(port.darkener.getFillColor(.3));
		g.fillArc(point.x - 30, point.y - 30, 60, 60, (int) da, (int) fa);

		if (showArrow) {
			double rot = Math.atan2(dx1, dy1);
			double a;
			if (fa > 0)
				a = rot - .3;
			else
				a = rot + .3;

			// The tip lies at radius 32 along the second direction. The two base corners sit 0.3
			// radians back toward the arc, at radii 27 and 37. Repeating the tip closes the
			// four-point polygon.
			arrowX[0] = (int) (point.x + Math.sin(rot) * 32);
			arrowY[0] = (int) (point.y + Math.cos(rot) * 32);

			arrowX[1] = (int) (point.x + Math.sin(a) * 27);
			arrowY[1] = (int) (point.y + Math.cos(a) * 27);

			arrowX[2] = (int) (point.x + Math.sin(a) * 37);
			arrowY[2] = (int) (point.y + Math.cos(a) * 37);

			arrowX[3] = (int) (point.x + Math.sin(rot) * 32);
			arrowY[3] = (int) (point.y + Math.cos(rot) * 32);

			g.setColor(port.darkener.getOutlineColor());
			g.fillPolygon(arrowX, arrowY, 4);
		}
	}

	@Override
	public void drawOverlay(Graphics2D g, ViewPort viewport) {
	}

}
