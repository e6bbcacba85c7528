/*
 * Draws the marker of an angle element as a filled pie wedge around its vertex, and tests clicks
 * against it. render maps the element's vertex, start and end positions to screen points and
 * derives arcStart and arcExtent in degrees, in the convention Arc2D uses. drawMainBuffer reads
 * those values and also sets the two radii that hitTest uses, so before the first draw hitTest
 * checks against a 4-pixel circle. A right angle whose element asks for it is drawn as a square
 * through paintRing and paintWedge instead of an arc.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Formula;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class AngleArcPainter extends ElementPort {

	/**
	 * Start and sweep of the wedge in degrees, counterclockwise from three o'clock as Arc2D takes
	 * them; render keeps the sweep within -360 to 360.
	 */
	double arcExtent;
	double arcStart;
	double startAngle;
	/**
	 * Set by render when the raw sweep exceeded a full turn either way; drawMainBuffer then paints
	 * a full disc beneath the wedge.
	 */
	boolean reversed;

	Point2 centerPoint;
	Point2 startPoint;
	Point2 endPoint;
	/**
	 * Radian value of the element's fixed angle, when it has one.
	 */
	double rawAngle;
	double endAngle;
	/**
	 * innerRadius ends up 2 larger than outerRadius, so the shade layer painted last over the
	 * front layer leaves a 2-pixel band of front color.
	 */
	double innerRadius;
	double outerRadius;

	@Override
	public void drawMainBuffer(Graphics2D graphics) {
		StyleAttributes style = element.getStyle();
		Color frontColor = this.getElementColorFaded();

		Color selectionColor = port.darkener.getHighlightColor();

		if ((element.isSelected() || element.isHighlighted()) || isLargeEnough()) {
			// With pointSize 5 the radii are 20 and 22, so the front disc has diameter 44 and the
			// selection halo, 4 pixels wider, has diameter 48.
			outerRadius = style.pointSize + 15;
			innerRadius = outerRadius + 2;
			double arcDiameter = 2.0 * innerRadius;
			double wideDiameter = 2.0 * outerRadius;
			// A sweep that wrapped past a full turn first gets a complete disc, in a fainter shade
			// (0.1 instead of 0.3), under the ordinary wedge.
			if (reversed) {
				if (element.isSelected() || element.isHighlighted()) {
					graphics.setColor(selectionColor);
					graphics.fill(new Arc2D.Double(centerPoint.getX() - innerRadius - 2, centerPoint.getY() - innerRadius - 2, arcDiameter + 4, arcDiameter + 4, arcStart, 360,
							Arc2D.PIE));
				}
				graphics.setColor(frontColor);
				graphics
						.fill(new Arc2D.Double(centerPoint.getX() - innerRadius, centerPoint.getY() - innerRadius, arcDiameter, arcDiameter, arcStart, 360, Arc2D.PIE));
				graphics.setColor(port.darkener.getShadeColor(0.1));
				graphics.fill(new Arc2D.Double(centerPoint.getX() - outerRadius, centerPoint.getY() - outerRadius, wideDiameter, wideDiameter, arcStart, 360, Arc2D.PIE));
			}

			// a right angle is drawn as a square instead of an arc
			if (Math.round(arcExtent * 1000.0) == 90000 && ((Formula) element).showsRightAngle()) {
				// The rounding test accepts sweeps from about 89.9995 up to below 90.0005 degrees
				// as a right angle; any full disc for a reversed angle has already been painted
				// before this return.
				this.paintRing(graphics, outerRadius, innerRadius);
				return;
			}

			// Layers go back to front: the halo 2 pixels beyond the front wedge, then the front
			// wedge, then the shaded wedge of the smaller radius on top.
			if (element.isSelected() || element.isHighlighted()) {
				graphics.setColor(selectionColor);
				graphics.fill(new Arc2D.Double(centerPoint.getX() - innerRadius - 2, centerPoint.getY() - innerRadius - 2, arcDiameter + 4, arcDiameter + 4, arcStart, arcExtent,
						Arc2D.PIE));
			}
			graphics.setColor(frontColor);
			graphics.fill(new Arc2D.Double(centerPoint.getX() - innerRadius, centerPoint.getY() - innerRadius, arcDiameter, arcDiameter, arcStart, arcExtent, Arc2D.PIE));
			graphics.setColor(port.darkener.getShadeColor(0.3));
			graphics.fill(new Arc2D.Double(centerPoint.getX() - outerRadius, centerPoint.getY() - outerRadius, wideDiameter, wideDiameter, arcStart, arcExtent, Arc2D.PIE));
		}
	}

	/**
	 * Fills a square whose side is radius, with one corner at the center. (x, y) points along
	 * arcStart, with y negated because screen y grows downward, and (y, -x) is that vector turned
	 * 90 degrees counterclockwise on screen. The square therefore covers the same quarter as a
	 * 90-degree arc from arcStart. Coordinates are truncated to int.
	 */
	private void paintWedge(Graphics2D graphics, double radius) {
		double x = Math.cos((this.arcStart / 180) * Math.PI) * radius;
		double y = -Math.sin((this.arcStart / 180) * Math.PI) * radius;

		graphics.fillPolygon(
				new int[] { (int) centerPoint.getX(), (int) (centerPoint.getX() + x), (int) (centerPoint.getX() + x + y), (int) (centerPoint.getX() + y), (int) centerPoint.getX() },
				new int[] { (int) centerPoint.getY(), (int) (centerPoint.getY() + y), (int) (centerPoint.getY() + y - x), (int) (centerPoint.getY() - x), (int) centerPoint.getY() }, 5);
	}

	/**
	 * Paints the right-angle square in the same three layers as the arc: the halo at inner plus 2,
	 * the front at inner, and the shade at outer.
	 */
	private void paintRing(Graphics2D graphics, double outer, double inner) {
		Color frontColor = this.getElementColorFaded();
		Color selectionColor = port.darkener.getHighlightColor();

		if (element.isSelected() || element.isHighlighted()) {
			graphics.setColor(selectionColor);
			paintWedge(graphics, inner + 2);
		}

		graphics.setColor(frontColor);
		paintWedge(graphics, inner);
		graphics.setColor(port.darkener.getShadeColor(0.3));
		paintWedge(graphics, outer);
	}

	@Override
	public void render() {
		// enabled is refreshed here on each render and read by hitTest.
		enabled = element.isShown() && (element.isSelectable() || port.allSelectable);
		port.mapVecToPoint(((Formula) element).vertexPos, centerPoint);
		port.mapVecToPoint(((Formula) element).startPos, startPoint);
		port.mapVecToPoint(((Formula) element).endPos, endPoint);
		// atan2 takes the x difference first, and subtracting pi here and 90 degrees later brings
		// the result to Arc2D's convention. A start point 10 pixels right of the vertex gives
		// atan2(-10, 0) = -90 degrees; minus 180 and minus 90 gives -360, the same direction as 0.
		startAngle = Math.atan2(centerPoint.getX() - startPoint.getX(), centerPoint.getY() - startPoint.getY()) - Math.PI;
		endAngle = Math.atan2(centerPoint.getX() - endPoint.getX(), centerPoint.getY() - endPoint.getY()) - Math.PI;

		if (((Formula) element).fixedAngle == null) {
			arcStart = startAngle * 180 / Math.PI - 90;
			// The sweep runs from start to end and is raised by one turn if negative. With the
			// start to the right and the end 10 pixels above the vertex, the end gives -270, so
			// the sweep is 360 - 270 = 90, counterclockwise.
			arcExtent = -arcStart + endAngle * 180 / Math.PI - 90;
			if (arcExtent < 0) {
				arcExtent += 360;
			}
		} else {
			rawAngle = ((Formula) element).fixedAngle.value;
			arcStart = startAngle * 180 / Math.PI - 90;
			arcExtent = rawAngle * 180 / Math.PI;
		}
		// A sweep of 450 sets reversed and is reduced to 90; sweeps of exactly 360 or -360 are
		// kept.
		reversed = arcExtent > 360 || arcExtent < -360;
		while (arcExtent > 360 || arcExtent < -360) {
			if (arcExtent > 360) {
				arcExtent -= 360;
			}
			if (arcExtent < -360) {
				arcExtent += 360;
			}
		}

		// An unoriented angle shows its smaller side: start 0 with sweep 270 becomes start 270
		// with sweep 90.
		if (!((Formula) element).isOriented() && arcExtent > 180) {
			arcStart += arcExtent;
			arcExtent = 360 - arcExtent;
		}
	}

	public AngleArcPainter(PGElement element, ViewPort viewport) {
		super(element, viewport);
		centerPoint = new Point2();
		startPoint = new Point2();
		endPoint = new Point2();
		reversed = false;
	}

	@Override
	public boolean hitTest(int x, int y) {
		// The click minus the vertex has the opposite sign of render's differences, which the pi
		// subtracted there offsets, so both give the same angle up to a full turn.
		int dx = (int) (x - centerPoint.getX());
		int dy = (int) (y - centerPoint.getY());
		if ((dx * dx + dy * dy < (innerRadius + 4) * (innerRadius + 4)) && isVisibleAtScale() && enabled) {
			double angle = (Math.atan2(dx, dy) * 180 / Math.PI) - 90;

			// A negative product of the two bound differences means the angle lies strictly
			// between arcStart and arcStart + arcExtent; the ±360 shifts catch wrap-around. With
			// arcStart -360 and sweep 90, a click up and to the right of the vertex gives 45, and
			// the +360 test yields (-45)(45) < 0, a hit.
			return ((arcStart - angle) * (arcStart + arcExtent - angle) < 0) || ((arcStart - angle - 360) * (arcStart + arcExtent - angle - 360) < 0)
					|| ((arcStart - angle + 360) * (arcStart + arcExtent - angle + 360) < 0);
		}
		return false;
	}
}
