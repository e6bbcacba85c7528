/*
 * Draws an arc of a conic through three defining points (startPoint, endPoint, controlPoint) in a
 * view port, with optional arrow segments, and tests whether a screen point lies within the arc's
 * angular span. updateGeometry must run before painting: it copies the conic matrix, then either
 * samples the arc into the shared path arrays by stepping an angle around the conic's centre with
 * radiusAt, or, when the determinant is near zero, calls updateDegenerate to build two two-point
 * paths. Both routes also set the arrow points pa/pb and qa/qb and the arrowA/arrowB flags, which
 * paintArc reads. paintFill and paintOutline differ only in whether paintArc fills from the double
 * or the int path.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics2D;

public final class ConicArcView extends BaseView {

	/**
	 * The same object as pgElement, cast to ArrowConic so its three defining points can be read.
	 */
	private ArrowConic element;

	/**
	 * Screen positions of startPoint, endPoint and controlPoint, in that order, refreshed by
	 * updateGeometry and updateDegenerate.
	 */
	private Point2 start = new Point2();
	private Point2 middle = new Point2();
	private Point2 end = new Point2();

	/**
	 * Number of valid entries in the path arrays; paintArc draws only this many.
	 */
	private int count;
	private Point2 center = new Point2();
	private double[] xpath;
	/**
	 * The sampled arc in pixels; xpoints and ypoints hold the same points truncated to int.
	 */
	private double[] ypath;
	private int[] xpoints;
	private int[] ypoints;

	/** Draws the arrow heads on the arc, and holds the conic they sit on. */
	private final ArcArrowPainter arrowPainter = new ArcArrowPainter(this), conicShape = arrowPainter;

	public ConicArcView(PGElement element, ViewPort viewport) {
		super(element, viewport);
		this.element = (ArrowConic) element;

		// 1000 matches the cap on segment count in updateGeometry, whose c+1 points then always
		// fit.
		allocatePoints(1000);
	}

	public void allocatePoints(int size) {
		// Two spare slots beyond size, so up to 1001 sampled points fit when c is capped at size.
		xpoints = new int[size + 2];
		ypoints = new int[size + 2];

		xpath = new double[size + 2];
		ypath = new double[size + 2];
	}

	public void drawSegment(Graphics2D g, Point2 p0, Point2 p, int point_form,
			int line_form, int arrowForm, Color lineColor) {

		StyleAttributes style = pgElement.getStyle();
		float thickness = style.thickness;

		// The halo is drawn first so the segment, drawn after it in lineColor, lies on top.
		if (isCurrentActive() || style.isLabelled()) {
			g.setColor(isCurrentActive() ? port.darkener.getColor() : getFillColor());
			ImageFactory.drawSegmentHalo(g, p0, p, point_form, line_form,
					arrowForm, thickness);
		}
		g.setColor(lineColor);
		ImageFactory.drawSegment(g, p0, p, point_form, line_form,
				arrowForm, thickness);
	}

	protected void drawArrows(Vec p_start, Vec p_end, Vec center) {
		// draw arrows
		ArrowAttributes arrows = pgElement.getArrowStyle();
		if (arrows != null) {
			int type = arrows.getType();
			int size = arrows.getSize();
			double width = pgElement.getStyle().getThickness();

			// fr is the complement of the percentage, so a fraction of 25 gives 0.75.
			double fr = 1 - arrows.getFraction() / 100.0;
			switch (arrows.getMode()) {
			case 1:
				arrowPainter.place(p_start, p_end, center, fr);
				arrowPainter.drawArrow(type, size, width);
				break;
			// Mode 3 falls through into mode 2, so it places and draws one arrow in each
			// direction; other modes draw nothing.
			case 3:
				arrowPainter.place(p_start, p_end, center, fr);
				arrowPainter.drawArrow(type, size, width);
				// !!! no break
			case 2:
				arrowPainter.place(p_end, p_start, center, fr);
				arrowPainter.drawArrow(type, size, width);
				break;
			}
		}
	}

	@Override
	public void paintFill(Graphics2D g) {
		paintArc(g, false);
	}

	@Override
	public void paintOutline(Graphics2D g) {
		paintArc(g, true);
	}

	public void paintArc(Graphics2D g, boolean conPath) {

		if (!(isVisible() || isForcedVisible()))
			return;

		Color lineColor = getLineColor();
		Color fillColor = port.darkener.getColor();

		// special is set by updateGeometry when the conic is degenerate.
		if (!special) {
			// draw fill
			if (pgElement.style.getFillAlpha() > 0)
				if (conPath)
					ImageFactory.fillPath(g, fillColor, getAreaColor(), xpath,
							ypath, count);
				else
					ImageFactory.fillPoints(g, fillColor, getAreaColor(), xpoints,
							ypoints, count);
			// draw arc
			ImageFactory.drawPath(g, fillColor, lineColor, xpath, ypath, count,
					pgElement.style.thickness, 5.0F, pgElement.style.lineType, getLineStyle());
		} else {
			// draw degenerate path
			ImageFactory.drawPath(g, fillColor, lineColor, pxpath, pypath, 2,
					pgElement.style.thickness, 5.0F, pgElement.style.lineType, getLineStyle());
			// In the segment case both paths hold the same two points, so the segment is drawn
			// twice.
			ImageFactory.drawPath(g, fillColor, lineColor, qxpath, qypath, 2,
					pgElement.style.thickness, 5.0F, pgElement.style.lineType, getLineStyle());
		}
		// draw arrows
		if (arrowA) {
			ConicArcView.drawSegmentFor(g, pa, pb, 1, lineColor, this);
		}
		if (arrowB) {
			ConicArcView.drawSegmentFor(g, qa, qb, 1, lineColor, this);
		}
	}

	/**
	 * Determinant of the conic matrix; near zero means the conic is a line pair.
	 */
	private Complex det = new Complex();

	private boolean special;
	// degenerate conic is a line pair g&h
	private double[] pxpath = new double[2];
	private double[] pypath = new double[2];
	private double[] qxpath = new double[2];
	private double[] qypath = new double[2];
	// arrow segments
	private Point2 pa = new Point2();
	private Point2 pb = new Point2();
	private Point2 qa = new Point2();
	private Point2 qb = new Point2();
	private boolean arrowA;
	private boolean arrowB;

	/**
	 * Sweep bounds from updateGeometry; endAngle may lie up to 2π from startAngle, and hitTest
	 * relies on this.
	 */
	private double startAngle;
	private double endAngle;

	public void updateDegenerate() {
		double vx;
		double vy;
		double vl;

		// defining points, in image
		port.mapVecToPoint(element.startPoint, start);
		// middle holds endPoint and end holds controlPoint, so start and end are the outer points
		// of the pair.
		port.mapVecToPoint(element.endPoint, middle);
		port.mapVecToPoint(element.controlPoint, end);
		// direction vector, normalized
		vx = start.getX() - end.getX();
		vy = start.getY() - end.getY();
		vl = Math.sqrt(vx * vx + vy * vy);
		vx /= vl;
		vy /= vl;

		double v = 1000;

		// The segment branch is taken when middle lies strictly between start and end in x or in
		// y. Example: start (0,0), end (100,0), middle (200,0) gives products -20000 and 0, so
		// neither is positive and the rays branch runs.
		if (!(((start.getX() - middle.getX()) * (middle.getX() - end.getX())) > 0.0)
				&& !(((start.getY() - middle.getY()) * (middle.getY() - end.getY())) > 0.0)) {
			// middle point is not between start and end: two rays pointing away from each other
			pxpath[0] = (int) start.getX();
			pypath[0] = (int) start.getY();
			// With the example, vx = -1, so p runs from (0,0) to (-1000,0) and q from (1100,0) to
			// (100,0): each ray is v = 1000 pixels long and leads away from the other point.
			pxpath[1] = (int) (start.getX() + v * vx);
			pypath[1] = (int) (start.getY() + v * vy);

			qxpath[0] = (int) (end.getX() - v * vx);
			qypath[0] = (int) (end.getY() - v * vy);
			qxpath[1] = (int) end.getX();
			qypath[1] = (int) end.getY();

			// compute arrow stuff
			ArrowAttributes arrows_ = pgElement.getArrowAttributes();
			if (arrows_ != null && arrows_.getMode() != 0) {
				double fr = arrows_.getFraction() / 100.0;
				int sty = arrows_.getMode();
				// Here an arrow is drawn only when the fraction lies within 0.1% of 0 or 100%.
				arrowA = (sty == 2 || sty == 3)
						&& (fr < 0.001 || fr > 0.999);
				if (arrowA) {
					pa.setLocation(start.getX() * fr + end.getX() * (1 - fr), start.getY() * fr + end.getY()
							* (1 - fr));
					// Both branches set fr to 2, so pb is end reflected through start: 2·start −
					// end.
					if (fr < 0.5)
						fr = 2;
					else
						fr = 2;
					pb.setLocation(start.getX() * fr + end.getX() * (1 - fr), start.getY() * fr + end.getY()
							* (1 - fr));
				}
				fr = arrows_.getFraction() / 100.0;
				arrowB = (sty == 1 || sty == 3)
						&& (fr < 0.001 || fr > 0.999);
				if (arrowB) {
					qa.setLocation(end.getX() * fr + start.getX() * (1 - fr), end.getY() * fr + start.getY()
							* (1 - fr));
					if (fr < 0.5)
						fr = 2;
					else
						fr = 2;
					qb.setLocation(end.getX() * fr + start.getX() * (1 - fr), end.getY() * fr + start.getY()
							* (1 - fr));
				}
			} else {
				arrowB = false;
				arrowA = false;
			}
		} else {
			// middle point is between start and end: the segment from start to end
			pxpath[0] = start.getX();
			pypath[0] = start.getY();
			pxpath[1] = end.getX();
			pypath[1] = end.getY();

			qxpath[0] = start.getX();
			qypath[0] = start.getY();
			qxpath[1] = end.getX();
			qypath[1] = end.getY();

			// compute arrow stuff
			ArrowAttributes arrows_ = pgElement.getArrowAttributes();
			if (arrows_ != null && arrows_.getMode() != 0) {
				double fr = arrows_.getFraction() / 100.0;
				int sty = arrows_.getMode();
				arrowA = (sty == 2 || sty == 3);
				if (arrowA) {
					pa.setLocation(start.getX() * fr + end.getX() * (1 - fr), start.getY() * fr + end.getY()
							* (1 - fr));
					// pb is start reflected through end, so the arrow segment leads past the end
					// point.
					pb.setLocation(2.0 * end.getX() - start.getX(), 2.0 * end.getY() - start.getY());
				}
				arrowB = (sty == 1 || sty == 3);
				if (arrowB) {
					qa.setLocation(end.getX() * fr + start.getX() * (1 - fr), end.getY() * fr + start.getY()
							* (1 - fr));
					qb.setLocation(2.0 * start.getX() - end.getX(), 2.0 * start.getY() - end.getY());
				}
			} else {
				arrowB = false;
				arrowA = false;
			}
		}
	}

	private ComplexMatrix3 matrix = new ComplexMatrix3();

	/** Whether the arc is drawn. */
	private boolean renderable;
	Complex secondm = new Complex();
	Complex z = new Complex();
	private Vec cc = new Vec(0, 0, 0);

	@Override
	public void updateGeometry() {
		// renderable needs the element visible and either shown or the port showing all.
		renderable = (pgElement.visible && (pgElement.isShown() || port.showAll));
		// Fetches the parametrization.
		matrix.set(((PGConic) pgElement).matrix);

		// check, if conic is degenerate
		det.determinantSlots(matrix);
		// conicShape is the same object as arrowPainter, so this hands the matrix to the arrow
		// painter.
		conicShape.setMatrix(matrix);

		{
			// secondm = (r20^2 + r21^2 - r00 * r22) / r00^2
			secondm.setRect(matrix.r20, matrix.i20).multiplyByRect(matrix.r20, matrix.i20);
			z.setRect(matrix.r21, matrix.i21).multiplyByRect(matrix.r21, matrix.i21);
			secondm.addInPlace(z);
			z.setRect(matrix.r00, matrix.i00).multiplyByRect(matrix.r22,
					matrix.i22);
			secondm.subtractInPlace(z).divideByRect(matrix.r00, matrix.i00)
					.divideByRect(matrix.r00, matrix.i00);
		}
		// The label is placed at endPoint before the degenerate check, so both cases get it.
		drawLabel(element.endPoint);

		special = det.isApproxZero();
		if (special) {
			updateDegenerate();
			return;
		}
		// Now computes a parametrization of the arc: the centre of the conic, and its value there.
		double det2 = matrix.r00 * matrix.r11 - matrix.r01 * matrix.r01;
		double x = (matrix.r01 * matrix.r12 - matrix.r11 * matrix.r02) / det2;
		double y = (matrix.r01 * matrix.r02 - matrix.r00 * matrix.r12) / det2;
		// At the centre the quadratic part reduces to r02·x + r12·y, so this is the conic's value
		// there, which radiusAt uses.
		value = matrix.r02 * x + matrix.r12 * y + matrix.r22;
		double rad = value / matrix.r00;

		// And compute the Circle, canonic coordinates

		double radius = Math.sqrt(rad > 0 ? rad : -rad);
		// scale turns world units into pixels.
		radius *= ((GridViewport) port.projection).scale;
		cc.setReal(x, y, 1);
		port.mapVecToPoint(cc, center);

		port.mapVecToPoint(element.startPoint, start);
		port.mapVecToPoint(element.endPoint, middle);
		port.mapVecToPoint(element.controlPoint, end);

		// atan2 takes (dx, dy), so angles are measured from the y axis, matching sin for x and cos
		// for y in the sampling loop.
		double a0 = Math.atan2(start.getX() - center.getX(), start.getY() - center.getY());
		double a1 = Math.atan2(middle.getX() - center.getX(), middle.getY() - center.getY());
		double a2 = Math.atan2(end.getX() - center.getX(), end.getY() - center.getY());
		count = 0;
		// sign picks the sweep direction that passes a1. Example: a0=0, a1=3, a2=2 gives
		// 2·(−3)·(−1)=6>0, so sign=−1 and a2 becomes 2−2π≈−4.28, a sweep through 3−2π≈−3.28.
		int sign = (a2 - a0) * (a0 - a1) * (a2 - a1) > 0 ? -1 : 1;
		double t = a0;
		a2 = ((a2 - a0) * sign) > 0 ? a2 : a2 + sign * 2 * Math.PI;

		double d = a2 - a0;
		// About 3·√radius samples per radian. Example: radius 100 and d=π/2 give 3·10·1.571≈47
		// segments, so 48 points.
		int c = (int) (3 * Math.sqrt(radius) * Math.abs(d));
		if (c > 1000)
			c = 1000;
		d = d / (double) c;

		// The loop stores c+1 points, the last at a2.
		for (int i = 0; i <= c; i++) {
			double xx = center.getX() + radiusAt(t) * Math.sin(t);
			double yy = center.getY() + radiusAt(t) * Math.cos(t);
			t += d;
			xpoints[count] = (int) (xpath[count] = xx);
			ypoints[count] = (int) (ypath[count] = yy);
			count++;
		}

		// now compute arrows
		ArrowAttributes arrows_ = pgElement.getArrowAttributes();
		if (arrows_ != null && arrows_.getMode() != 0) {
			int size = arrows_.getSize();
			double fr = arrows_.getFraction() / 100.0;
			int sty = arrows_.getMode();
			// The arrow covers roughly size·π/2 pixels of arc, capped at one radian. Example: size
			// 10 and radius 100 give 0.157 rad.
			double dang = size * 0.5 * Math.PI / radius;
			if (dang > 1)
				dang = 1;
			// dang takes the sign of the sweep, so pb lies behind pa and qb lies beyond qa along
			// the arc.
			if (dang * d < 0)
				dang = -dang;
			arrowA = (sty == 1 || sty == 3);
			if (arrowA) {
				// Arrow A sits at fraction fr from the start angle; arrow B below sits at fraction
				// fr from the end angle.
				double ang = (1 - fr) * a0 + fr * a2;
				pb.setLocation(center.getX() + radiusAt(ang - dang) * Math.sin(ang - dang), center.getY()
						+ radiusAt(ang - dang) * Math.cos(ang - dang));
				pa.setLocation(center.getX() + radiusAt(ang) * Math.sin(ang), center.getY()
						+ radiusAt(ang) * Math.cos(ang));
			}
			arrowB = (sty == 2 || sty == 3);
			if (arrowB) {
				double ang = fr * a0 + (1 - fr) * a2;
				qb.setLocation(center.getX() + radiusAt(ang + dang) * Math.sin(ang + dang), center.getY()
						+ radiusAt(ang + dang) * Math.cos(ang + dang));
				qa.setLocation(center.getX() + radiusAt(ang) * Math.sin(ang), center.getY()
						+ radiusAt(ang) * Math.cos(ang));
			}
		} else {
			arrowB = false;
			arrowA = false;
		}
		startAngle = a0;
		endAngle = a2;
	}

	/** The conic's value at its centre. */
	private double value;

	/**
	 * The distance in pixels from the centre to the conic along (sin t, cos t): a circle's radius,
	 * or an ellipse's, which a projective map makes of a circle, in that direction.
	 */
	private double radiusAt(double t) {
		// Along direction (s, c), the conic gives r² = |value / (r00·s² + 2·r01·s·c + r11·c²)|;
		// the root is scaled to pixels.
		double s = Math.sin(t), c = Math.cos(t);
		return ((GridViewport) port.projection).scale * Math.sqrt(Math.abs(value
				/ (matrix.r00 * s * s + 2 * matrix.r01 * s * c + matrix.r11 * c * c)));
	}

	public void clearPath() {
		// allocatePoints creates new arrays, which updateGeometry and paintArc write and read.
		ypath = null;
		xpath = null;
	}

	@Override
	public boolean hitTest(int x, int y) {
		if (!super.hitTest(x, y))
			return false;
		// The same atan2(dx, dy) convention as updateGeometry, so a is comparable with startAngle
		// and endAngle.
		double a = Math.atan2(x - center.getX(), y - center.getY());
		if ((startAngle - a) * (a - endAngle) > 0)
			return true;
		// a, a−2π and a+2π are tried because endAngle can lie beyond ±π. Example: start 0, end
		// −4.28, a = 3 fails, but below = −3.28 lies in the span, so it returns true.
		double below = a - 2 * Math.PI;
		if ((startAngle - below) * (below - endAngle) > 0)
			return true;
		double above = below + 4 * Math.PI;
		return ((startAngle - above) * (above - endAngle) > 0);
	}

	public static void drawSegmentFor(Graphics2D g, Point2 p0, Point2 p,
			int arrowType, Color c, ElementView pv) {
		// The halo is drawn only for the active or labelled element, in the darkener colour or the
		// fill colour.
		if (pv.isCurrentActive() || pv.pgElement.getStyle().isLabelled()) {
			g.setColor(pv.isCurrentActive() ? pv.port.darkener.getColor()
					: pv.getFillColor());
			ImageFactory.drawArrowHalo(g, p0, p, arrowType, pv.pgElement.getStyle(),
					pv.pgElement.getArrowStyle());
		}
		g.setColor(c);
		ImageFactory.drawArrowSegment(g, p0, p, arrowType, pv.pgElement.getStyle(), pv.pgElement.getArrowStyle());
	}

	/** An arc's area is drawn in the conic's fill colour and fill opacity, as ConicPort fills a circle. */
	@Override
	public Color getAreaColor() {
		// Returns the outline colour; paintArc passes it to ImageFactory as the area colour of the
		// fill.
		return getOutlineColor();
	}

	/** The line ends: round for dotted lines, square otherwise. */
	private int getLineStyle() {
		return pgElement.style.isDotted() ? java.awt.BasicStroke.CAP_ROUND : java.awt.BasicStroke.CAP_SQUARE;
	}
}
