/*
 * Draws a conic element in a view. It samples the curve row by row into integer pixel paths, fills
 * the regions between the branches, and strokes the branches; circles and degenerate conics take
 * their own shortcuts. updateDrawing builds the working matrix from the element's matrix, then
 * runs one or more of updateLineEnds, the circle branch, computeLineCurves and the row sampler.
 * These fill the shared path buffers and counts that paint later reads. Each sampler seeds a
 * quadratic per-row value from three evaluateConic calls and steps it with second differences.
 * addSamplePair keeps a sample only when containsPoint accepts it, and otherwise writes a break
 * marker that fillSegments splits on.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * All sampling state lives in fields, so repeated updates reuse the same buffers and complex
 * temporaries instead of allocating new ones.
 */
public final class ConicPort2 extends BaseView implements ElementListener {
	/** Scratch result of evaluateConic: x from the linear coefficient */
	private double pointX;
	/** Scratch result of evaluateConic: y from the discriminant */
	private double pointY;
	/** Working copy of the conic matrix */
	private ComplexMatrix3 conicMatrix = new ComplexMatrix3();
	/**
	 * Copy of the element's matrix; it is refreshed only when matrixCached is false at the start
	 * of updateDrawing.
	 */
	private ComplexMatrix3 conicCopy = new ComplexMatrix3();

	/** The conic's matrix on screen and its dual. */
	private final ComplexMatrix3 conicForm = new ComplexMatrix3(), dualForm = new ComplexMatrix3();

	/** Whether the conic is shown; whether its matrix is kept from the last update, and next time. */
	boolean visible, matrixCached, cacheMatrix;

	/**
	 * Scratch vector shared by computeLineCurves, evaluateConic, isNearPoint and intersectsView,
	 * so each call overwrites the last one's value.
	 */
	private Vec tmpVec = new Vec(0.0, 0.0, 0.0);

	/** sample bounds and discriminant of the sampling loops */
	private double boundA, boundB, sqrtDisc;
	/** samples of the conic at the first three rows */
	private double sampleY5, sampleY4, sampleY3, sampleX5, sampleX4;

	// curve traversal state
	private double curveX, stepXDelta;
	/**
	 * curveY is the value under the square root for the current row, curveYDelta its first
	 * difference and curveYSecond the constant second difference.
	 */
	private double curveY, curveYDelta, curveYSecond;

	/**
	 * Reused by paint to hold the pixel position of an attached point.
	 */
	private Point pixel = new Point();

	/** sample buffers for the branches of the conic */
	private int[] pathX0, pathY0, pathX1, pathY1;

	/**
	 * Second pair of branch buffers, written only after the discriminant first stops being
	 * positive.
	 */
	private int[] pathX2, pathY2, pathX3, pathY3;

	/**
	 * Shared by fillSegments and the polygon builders; a fill polygon joins two paths plus up to
	 * three corner points, hence the larger size.
	 */
	private int[] polyXBuf, polyYBuf;

	private double[] spareX0, spareY0, spareX1, spareY1, spareX2, spareY2, spareX3, spareY3;

	/** number of samples in each path */
	private int pathCountA, pathCountB, pathCountC, pathCountD;

	// circle
	/** The position of the circles center in view coordinates */
	private Point2 centerPoint = new Point2();

	/** The circle's radius as a point */
	private Point2 radiusPoint = new Point2();

	/**
	 * Scratch target for transform.apply in updateLineEnds.
	 */
	private Point2 tmpPoint2d = new Point2();

	/**
	 * The position of the circles center in projective model coordinates.
	 */
	private Vec centerVec = new Vec(0.0, 0.0, 0.0);

	/**
	 * The circle's radius in view units
	 */
	private double radius = 60.0;

	/**
	 * Complex temporaries for evaluateConic; the slots are reloaded from the matrix on every call.
	 */
	Complex ratio = new Complex(), numerator = new Complex(), denominator = new Complex(), linearTerm = new Complex(),
			constantTerm = new Complex(), slot1 = new Complex(), slot4 = new Complex(), slot7 = new Complex(),
			slot9 = new Complex(), slot5 = new Complex(), slot2 = new Complex(), slot3 = new Complex(),
			slot6 = new Complex(), slot8 = new Complex(), scratch = new Complex();

	/**
	 * set when the x- and y-axis were swapped for sampling
	 */
	boolean swapped = false;

	/**
	 * set when the conic is drawn as a circle
	 */
	boolean drawAsCircle = false;

	/** holds a reference to the delegate */
	public PortDelegate delegate;

	/**
	 * Outputs of decompose in isNearPoint and intersectsView; only hitDir is read afterwards.
	 */
	private Vec hitPoint = new Vec(0.0, 0.0, 0.0);
	private Vec hitDir = new Vec(0.0, 0.0, 0.0);

	/**
	 * whether the dual conic gives a real result at pixel (0, 0)
	 */
	private boolean hitInside;

	/**
	 * Model vector of the pixel tested by containsPoint.
	 */
	private Vec pointerVec = new Vec(0.0, 0.0, 0.0);

	private Complex sideTest = new Complex();

	/**
	 * A real part of exactly zero counts as outside, because the test is strict.
	 */
	public boolean isInsideQuad(Vec p0, Vec p1, Vec p2, Vec p3) {
		sideTest.fiveTermProduct(conicForm, p0, p1, p2, p3);
		return sideTest.real > 0.0;
	}

	/**
	 * Casts the element to ArrowConic, so any other element type throws here; addSamplePair uses
	 * this to clip samples to the arrow's region.
	 */
	public boolean containsPoint(double x, double y) {
		port.mapVecFromPixel(x, y, pointerVec);
		return isInsideQuad(((ArrowConic) element).startPoint, ((ArrowConic) element).controlPoint,
				((ArrowConic) element).endPoint, pointerVec);
	}

	@Override
	public Point2 pointAt(int index) {
		// Index 1 and every unknown index give the center, and index 2 gives the radius point;
		// both are only current after the circle branch of updateDrawing has run.
		switch (index) {
		case 1:
			return centerPoint;
		case 2:
			return radiusPoint;
		default:
			return centerPoint;
		}
	}

	/** return an integer describing the figure type */
	@Override
	public int typeId() {
		return 5;
	}

	@Override
	public PortDelegate getDelegate() {
		return delegate;
	}

	@Override
	public void setDelegate(PortDelegate d) {
		delegate = d;
	}

	/** creates the drawing for a conic */
	public ConicPort2(PGElement element, ViewPort viewPort) {
		// updateBuffers reads the port's size, so it has to run after the superclass constructor.
		super(element, viewPort);
		updateBuffers();
	}

	/**
	 * Size of the last allocation; the initial 0 forces the first call to allocate.
	 */
	int allocatedSize = 0;

	/** allocate all the integer buffers */
	@Override
	public void updateBuffers() {
		// For an 800 x 600 view this gives 2 * 800 + 15 = 1615 entries per path and 3240 per
		// polygon buffer.
		int max = 2 * Math.max(port.getHeight(), port.getWidth()) + 15;
		// A resize that keeps the larger side unchanged keeps the existing buffers.
		if (max == allocatedSize)
			return;
		allocatedSize = max;

		pathX0 = new int[max];
		pathY0 = new int[max];

		pathX1 = new int[max];
		pathY1 = new int[max];

		pathX2 = new int[max];
		pathY2 = new int[max];

		pathX3 = new int[max];
		pathY3 = new int[max];

		polyXBuf = new int[2 * max + 10];
		polyYBuf = new int[2 * max + 10];
	}

	@Override
	public void paint(Graphics2D g) {
		StyleAttributes attr = element.getStyle();

		// An outlined style with a delegate hands all painting to the delegate.
		if ((delegate != null) && (attr.outlined)) {
			delegate.paint(g);
			return;
		}

		if (!isVisible() && !isHighlighted())
			return;

		Color plotColor = getColor();
		Color bg = port.darkener.getBackground();

		int extent;
		// Strokes thicker than one pixel are blended with the darkener's tint.
		if (attr.thickness > 1.0f)
			plotColor = ColorUtil.blend(plotColor, port.darkener.getTint());

		// beginAt -1 gives one pass on the full graphics; layer 2 instead makes one pass per
		// attached point, so with no attached points nothing is drawn.
		int beginAt = -1;

		if (attr.layer == 2) {
			extent = element.attachedPoints.size();
			beginAt = 0;
		} else
			extent = 0;

		for (int bi = beginAt; bi < extent; bi++) {
			Graphics2D g2 = g;

			if (bi > -1) {
				PGPoint p = (PGPoint) element.attachedPoints.elementAt(bi);

				port.mapVecToPixel(p.position, pixel);
				int size = p.style.size;
				pixel.x -= size;
				pixel.y -= size;
				// For size 3 at pixel (100, 50) this clips to a 7 x 7 square whose corner is (97,
				// 47).
				g2 = (Graphics2D) g.create(pixel.x, pixel.y, 2 * size + 1, 2 * size + 1);
			}

			if (drawAsCircle) {
				// A positive stroke alpha switches the fill on.
				if (attr.getStrokeAlpha() > 0.0) {
					g2.setColor(getFillColor());
					ImageFactory.fillCircle(g2, radius, centerPoint.getX(), centerPoint.getY());
				}
				ImageFactory.drawCircle(g2, bg, plotColor, radius, centerPoint.getX(), centerPoint.getY(),
						attr.thickness, 5.0f, attr.zOrder, isSelected());
			}

			if (!drawAsCircle) {
				if (attr.getStrokeAlpha() > 0.0) {
					// When swapped, the buffers hold exchanged coordinates, so the x and y arrays
					// trade roles to restore screen orientation.
					if (!swapped) {
						fillRegions(g2, port, pathX0, pathY0, pathX1, pathY1, pathCountA, pathCountC, pathX2, pathY2,
								pathX3, pathY3, pathCountB, pathCountD);
					} else {
						fillRegions(g2, port, pathY0, pathX0, pathY1, pathX1, pathCountA, pathCountC, pathY2, pathX2,
								pathY3, pathX3, pathCountB, pathCountD);
					}
				}

				if (!swapped) {
					fillSegments(g2, bg, plotColor, pathX0, pathY0, pathCountA, attr.thickness);
					fillSegments(g2, bg, plotColor, pathX1, pathY1, pathCountC, attr.thickness);
					fillSegments(g2, bg, plotColor, pathX2, pathY2, pathCountB, attr.thickness);
					fillSegments(g2, bg, plotColor, pathX3, pathY3, pathCountD, attr.thickness);
				} else {
					fillSegments(g2, bg, plotColor, pathY0, pathX0, pathCountA, attr.thickness);
					fillSegments(g2, bg, plotColor, pathY1, pathX1, pathCountC, attr.thickness);
					fillSegments(g2, bg, plotColor, pathY2, pathX2, pathCountB, attr.thickness);
					fillSegments(g2, bg, plotColor, pathY3, pathX3, pathCountD, attr.thickness);
				}

			}
			// Only the per-point copies are disposed; the caller's graphics stays open.
			if (bi > -1)
				g2.dispose();
		}
	}

	/**
	 * draws a sampled path, split into pieces at Integer.MAX_VALUE markers
	 * 
	 * @param g
	 *            the graphics to draw into
	 * @param fill
	 *            the fill color
	 * @param stroke
	 *            the stroke color
	 * @param xs
	 *            the array of x-coords of a path
	 * @param ys
	 *            the array of y-coords of a path
	 * @param count
	 *            the index of the last point within xs and ys.
	 */
	private void fillSegments(Graphics2D g, Color fill, Color stroke, int[] xs, int[] ys, int count, float thickness) {
		// nj counts the points of the current piece; each marker flushes the piece and starts a
		// new one.
		int nj = 0;
		for (int j = 0; j <= count; j++) {
			int x = xs[j];
			int y = ys[j];
			if ((x == Integer.MAX_VALUE) && (y == Integer.MAX_VALUE)) {
				ImageFactory.drawPolyline(g, fill, stroke, polyXBuf, polyYBuf, nj, thickness, isSelected());
				nj = 0;
				continue;
			}

			polyXBuf[nj] = x;
			polyYBuf[nj] = y;
			nj++;
		}

		// For xs = [10, 11, MAX, 20, 21] and count 4, the first call gets 2 points and this call
		// gets nj - 1 = 1.
		ImageFactory.drawPolyline(g, fill, stroke, polyXBuf, polyYBuf, nj - 1, thickness, isSelected());
	}

	Polygon polygon = new Polygon();
	/**
	 * Number of entries addPolyPoint has written into the polygon buffers.
	 */
	int polyCount = 0;

	private void addPolyPoint(int x, int y) {
		polyXBuf[polyCount] = x;
		polyYBuf[polyCount] = y;
		polyCount++;
	}

	// clear and re-use the polygon buffers
	private void resetPoly() {
		polyCount = 0;
	}

	/**
	 * Walks one branch forwards and its partner backwards, giving a closed polygon around the area
	 * between them; the second pair of paths is handled the same way.
	 */
	private void fillRegions(Graphics g, ViewPort vp, int[] xslopB, int[] yslopB, int[] xslopA, int[] yslopA,
			int countBD, int countBA, int[] xsupB, int[] ysupB, int[] xsupA, int[] ysupA, int countTQ, int countTG) {
		Color plotColor = getFillColor();

		g.setColor(plotColor);

		// fade out the fill when the determinant term gets small
		double timesRadius = 1e-05 / conicTerm.normSquared();
		if (timesRadius > 100.0) {
			double excess = (Math.abs(timesRadius) - 100.0) / 1000.0;
			double falloff = Math.exp(-excess * excess);
			g.setColor(new Color(plotColor.getRed() / 255f, plotColor.getGreen() / 255f, plotColor.getBlue() / 255f,
					(float) falloff));
		}

		// a path spanning the whole view is closed with far away points
		if (intersectsView()
				&& ((countBD == vp.getWidth() + 9) || ((countBD == vp.getHeight() + 9)))) {
			// Vertical sampling: the forward branch is closed to the right at x 5000 and the
			// reverse branch to the left at x -5000.
			if ((countBD == vp.getHeight() + 9) && (countBD > 1)) {
				resetPoly();
				addPolyPoint(5000, yslopB[0]);
				for (int i = 0; i < countBD; i++)
					addPolyPoint(xslopB[i], yslopB[i]);
				addPolyPoint(5000, yslopB[countBD - 1]);
				addPolyPoint(5000, yslopB[0]);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1); // -1 omits the closing point of a closed path

				resetPoly();
				addPolyPoint(-5000, yslopA[countBA - 1]);
				for (int i = countBA - 1; i >= 0; i--)
					addPolyPoint(xslopA[i], yslopA[i]);
				addPolyPoint(-5000, yslopA[0]);
				addPolyPoint(-5000, yslopA[countBA - 1]);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1);
			}

			// Horizontal sampling closes the branches below and above, at y 5000 and -5000.
			if ((countBD == vp.getWidth() + 9) && (countBD > 1)) {
				resetPoly();
				addPolyPoint(xslopB[0], 5000);
				for (int i = 0; i < countBD; i++)
					addPolyPoint(xslopB[i], yslopB[i]);
				addPolyPoint(xslopB[countBD - 1], 5000);
				addPolyPoint(xslopB[0], 5000);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1);

				resetPoly();
				addPolyPoint(xslopA[countBA - 1], -5000);
				for (int i = countBA - 1; i >= 0; i--)
					addPolyPoint(xslopA[i], yslopA[i]);
				addPolyPoint(xslopA[0], -5000);
				addPolyPoint(xslopA[countBA - 1], -5000);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1);
			}

		} else {
			resetPoly();
			// Bounded case: each region is one branch forwards plus its partner backwards; paths
			// with one sample or fewer are skipped.
			if (countBD > 1) {
				for (int i = 0; i < countBD; i++)
					addPolyPoint(xslopB[i], yslopB[i]);
				for (int i = countBA - 1; i >= 0; i--)
					addPolyPoint(xslopA[i], yslopA[i]);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1);
			}
			resetPoly();
			if (countTQ > 1) {
				for (int i = 0; i < countTQ; i++)
					addPolyPoint(xsupB[i], ysupB[i]);
				for (int i = countTG - 1; i >= 0; i--)
					addPolyPoint(xsupA[i], ysupA[i]);
				g.fillPolygon(polyXBuf, polyYBuf, polyCount - 1);
			}
		}
	}

	/**
	 * samples the conic rotated by 45 degrees along the diagonal; returns false
	 * if the entry r10/i10 is nearly zero
	 */
	private boolean computeLineCurves() {

		// Used when both diagonal entries are near zero, so rows parallel to an axis give no
		// usable quadratic.
		double offDiagNorm = conicMatrix.r10 * conicMatrix.r10 + conicMatrix.i10 * conicMatrix.i10;
		// Example: r10 = 0.002 and i10 = 0 give 4e-6, below the limit, so the method returns with
		// the matrix untouched.
		if (offDiagNorm < 1e-5)
			return false;

		final double cos45 = Math.sqrt(0.5);
		final double rcp = 1.0 / cos45;
		// Rewrites the matrix in coordinates turned by 45 degrees; the new diagonal becomes the
		// mean of the old diagonal entries minus or plus r10.
		double nd00r = (conicMatrix.r00 + conicMatrix.r11) / 2.0 - conicMatrix.r10;
		double nd00i = (conicMatrix.i00 + conicMatrix.i11) / 2.0 - conicMatrix.i10;
		double nd01r = (conicMatrix.r00 - conicMatrix.r11) / 2.0;
		double nd01i = (conicMatrix.i00 - conicMatrix.i11) / 2.0;
		double nd11r = (conicMatrix.r00 + conicMatrix.r11) / 2.0 + conicMatrix.r10;
		double nd11i = (conicMatrix.i00 + conicMatrix.i11) / 2.0 + conicMatrix.i10;

		double nd21r = (conicMatrix.r20 - conicMatrix.r21) * cos45;
		double nd21i = (conicMatrix.i20 - conicMatrix.i21) * cos45;
		double nd27r = (conicMatrix.r20 + conicMatrix.r21) * cos45;
		double nd27i = (conicMatrix.i20 + conicMatrix.i21) * cos45;

		conicMatrix.r00 = nd00r;
		conicMatrix.i00 = nd00i;
		conicMatrix.r10 = nd01r;
		conicMatrix.i10 = nd01i;
		conicMatrix.r01 = nd01r;
		conicMatrix.i01 = nd01i;
		conicMatrix.r11 = nd11r;
		conicMatrix.i11 = nd11i;
		conicMatrix.r20 = nd21r;
		conicMatrix.i20 = nd21i;
		conicMatrix.r02 = nd21r;
		conicMatrix.i02 = nd21i;
		conicMatrix.r21 = nd27r;
		conicMatrix.i21 = nd27i;
		conicMatrix.r12 = nd27r;
		conicMatrix.i12 = nd27i;

		// Casts the port to EuclideanPort, so other port types throw here.
		EuclideanPort euclidean = (EuclideanPort) port;
		double tx = euclidean.transform.offset.x;
		double ty = euclidean.transform.offset.y;
		double scale = euclidean.transform.scale;
		double dx = -ty * 0.5 + tx * 0.5;
		port.mapVecFromPixel(0.0, 0.0, tmpVec);
		// dy projects the model point under pixel (0, 0) onto the diagonal and scales it to
		// pixels.
		double dy = -cos45 * (tmpVec.x + tmpVec.y) * scale - ty;

		// Twice the larger side is sampled because the diagonal steps are spread over both axes.
		int extent = Math.max(port.getSize().width + 3, port.getSize().height + 3);

		// Three samples one sqrt(2) step apart fix the quadratic that the loop then steps forward.
		evaluateConic(-5.0 * rcp - dy, conicMatrix);
		sampleX5 = pointX;
		sampleY5 = pointY;
		evaluateConic(-4.0 * rcp - dy, conicMatrix);
		sampleX4 = pointX;
		sampleY4 = pointY;
		evaluateConic(-3.0 * rcp - dy, conicMatrix);
		sampleY3 = pointY;

		int[] xslopB = pathX0;
		int[] yslopB = pathY0;
		int[] xslopA = pathX1;
		int[] yslopA = pathY1;
		int countBD = 0;
		int countBA = 0;
		boolean intersectedXAxis = false;

		curveX = sampleX5;
		stepXDelta = sampleX4 - sampleX5;
		curveY = sampleY5;
		curveYDelta = sampleY4 - sampleY5;

		curveYSecond = sampleY3 - sampleY4 - (sampleY4 - sampleY5);

		// Each step writes one point to each branch along the two diagonals, at (count + bound,
		// count - bound).
		for (int count = -5; count <= 2 * extent; count++) {
			if (curveY > 0.0) {
				sqrtDisc = Math.sqrt(curveY);
				boundA = scale * cos45 * (curveX + sqrtDisc) + dx;
				boundB = scale * cos45 * (curveX - sqrtDisc) + dx;
				// Values are clamped to plus or minus 10000 and truncated to whole pixels.
				boundA = (boundA < -10000.0) ? -10000.0 : ((boundA > 10000.0) ? 10000 : (int) boundA);
				boundB = (boundB < -10000.0) ? -10000.0 : ((boundB > 10000.0) ? 10000 : (int) boundB);

				countBD = addSamplePair(count + boundA, count - boundA, xslopB, yslopB, countBD);
				countBA = addSamplePair(count + boundB, count - boundB, xslopA, yslopA, countBA);

			} else if (!intersectedXAxis) {
				// continue in the second pair of paths
				xslopB = pathX2;
				yslopB = pathY2;
				xslopA = pathX3;
				yslopA = pathY3;
				// countBD restarts at 1, leaving slot 0 free for the joint point copied in after
				// the loop.
				pathCountA = countBD;
				pathCountC = countBA;
				countBD = 1;
				countBA = 0;
				intersectedXAxis = true;
			}
			curveX += stepXDelta;
			curveY += curveYDelta;
			curveYDelta += curveYSecond;
		}

		if (intersectedXAxis) {
			// Both paths of the second pair start at the first point of pathX3, so they meet where
			// the branch turned.
			pathX2[0] = pathX3[0];
			pathY2[0] = pathY3[0];
			pathCountB = countBD;
			pathCountD = countBA;
		} else {
			pathCountA = countBD;
			pathCountC = countBA;
			pathCountB = 0;
			pathCountD = 0;
		}
		return true;
	}

	/**
	 * Swaps the x and y roles: the diagonal entries trade places, as do the x and y entries of the
	 * third row and column; the 01 entries stay.
	 */
	private void swapConicAxes(ComplexMatrix3 c) {
		double tmp = c.r00;
		c.r00 = c.r11;
		c.r11 = tmp;
		tmp = c.i00;
		c.i00 = c.i11;
		c.i11 = tmp;

		tmp = c.r20;
		c.r20 = c.r21;
		c.r21 = tmp;
		tmp = c.i20;
		c.i20 = c.i21;
		c.i21 = tmp;

		tmp = c.r02;
		c.r02 = c.r12;
		c.r12 = tmp;
		tmp = c.i02;
		c.i02 = c.i12;
		c.i12 = tmp;
		// addSamplePair and paint read this flag to exchange coordinates back.
		swapped = true;
	}

	/**
	 * Set by determinantSlots; near zero marks a degenerate conic, and its size also drives the
	 * fill fade.
	 */
	private Complex conicTerm = new Complex();

	private Vec lineStart = new Vec(0.0, 0.0, 0.0);
	private Vec lineEnd = new Vec(0.0, 0.0, 0.0);
	private Vec tmpVec2 = new Vec(0.0, 0.0, 0.0);
	private ComplexMatrix3 tmpConic = new ComplexMatrix3();

	/** draws a degenerate conic as two lines across the view */
	private void updateLineEnds() {

		EuclideanPort euclidean = (EuclideanPort) port;
		swapped = false;
		// The inverse is split into two line vectors, each drawn as a segment between two view
		// bounds.
		tmpConic.set(conicMatrix).inverse();
		tmpConic.splitFixedPoints(lineStart, lineEnd);

		lineStart.normalizeMax();
		lineEnd.normalizeMax();

		// the end points are the intersections of each line with the view bounds
		if (lineStart.isNearlyReal()) {
			visible = element.isShown();
			// The cross product of a bound line and the line gives their intersection; isXBelowY
			// decides whether the left and right bounds or the bottom and top ones are used.
			if (lineStart.isXBelowY()) {
				tmpVec2.setCross(euclidean.boundLeft, lineStart);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX0[0] = (int) tmpPoint2d.getX();
				pathY0[0] = (int) tmpPoint2d.getY();

				tmpVec2.setCross(euclidean.boundRight, lineStart);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX0[1] = (int) tmpPoint2d.getX();
				pathY0[1] = (int) tmpPoint2d.getY();
			} else {
				tmpVec2.setCross(euclidean.boundBottom, lineStart);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX0[0] = (int) tmpPoint2d.getX();
				pathY0[0] = (int) tmpPoint2d.getY();
				tmpVec2.setCross(euclidean.boundTop, lineStart);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);

				pathX0[1] = (int) tmpPoint2d.getX();
				pathY0[1] = (int) tmpPoint2d.getY();
			}
		} else {
			pathX0[0] = -1000;
			pathY0[0] = -1000;
			pathX0[1] = -1000;
			pathY0[1] = -1000;
		}

		if (lineEnd.isNearlyReal()) {
			visible = element.isShown();
			if (lineEnd.isXBelowY()) {
				tmpVec2.setCross(euclidean.boundLeft, lineEnd);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX1[0] = (int) tmpPoint2d.getX();
				pathY1[0] = (int) tmpPoint2d.getY();

				tmpVec2.setCross(euclidean.boundRight, lineEnd);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX1[1] = (int) tmpPoint2d.getX();
				pathY1[1] = (int) tmpPoint2d.getY();
			} else {
				tmpVec2.setCross(euclidean.boundBottom, lineEnd);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);
				pathX1[0] = (int) tmpPoint2d.getX();
				pathY1[0] = (int) tmpPoint2d.getY();
				tmpVec2.setCross(euclidean.boundTop, lineEnd);
				euclidean.transform.apply(tmpVec2, tmpPoint2d);

				pathX1[1] = (int) tmpPoint2d.getX();
				pathY1[1] = (int) tmpPoint2d.getY();
			}
		} else {
			pathX1[0] = -1000;
			pathY1[0] = -1000;
			pathX1[1] = -1000;
			pathY1[1] = -1000;
		}

		// Only the first pair of paths is used for the two lines.
		pathCountA = 2;
		pathCountC = 2;
		pathCountB = 0;
		pathCountD = 0;
	}

	/** stores a sample, or a break marker if it lies outside the drawn range */
	private int addSamplePair(double newXBD, double newYBD, // new sample pair
			int[] xslopBD, int[] yslopBD, // the target arrays
			int countBD) {
		// Each call adds exactly one entry, a sample or an Integer.MAX_VALUE pair, and returns the
		// new count.
		if (!swapped) {
			if (containsPoint(newXBD, newYBD)) {
				xslopBD[countBD] = (int) newXBD;
				yslopBD[countBD] = (int) newYBD;
				countBD++;
			} else {
				xslopBD[countBD] = Integer.MAX_VALUE;
				yslopBD[countBD] = Integer.MAX_VALUE;
				countBD++;
			}
		} else {
			// In swapped mode the stored pair is in exchanged axes, so containsPoint is asked with
			// the coordinates turned back.
			if (containsPoint(newYBD, newXBD)) {
				xslopBD[countBD] = (int) newXBD;
				yslopBD[countBD] = (int) newYBD;
				countBD++;
			} else {
				xslopBD[countBD] = Integer.MAX_VALUE;
				yslopBD[countBD] = Integer.MAX_VALUE;
				countBD++;
			}
		}
		return countBD;
	}

	@Override
	public void updateDrawing() {

		drawAsCircle = false;
		// A shown element is visible only when it is pinned or the port shows everything.
		visible = element.isShown() && (element.isPinned() || port.showAll);

		// The flag is read before it is overwritten, so cacheMatrix takes effect on the following
		// update.
		if (!matrixCached)
			conicCopy.set(((PGConic) element).matrix);
		matrixCached = cacheMatrix;

		if (port.isNonEuclidean())
			conicMatrix.multiplyAdjoint(conicCopy).normalizeSign();
		else
			conicMatrix.set(conicCopy);

		// conicForm keeps the matrix before any axis swap or rotation, for the hit tests; dualForm
		// serves isNearPoint.
		conicForm.set(conicMatrix);
		dualForm.multiplyAdjoint(conicMatrix);

		conicTerm.determinantSlots(conicMatrix);

		hitInside = isNearPoint(0, 0);

		// A degenerate conic becomes two lines, and the sampler below is skipped unless the circle
		// branch also runs.
		if (conicTerm.isApproxZero())
			updateLineEnds();

		if (((PGConic) element).euclideanDisplay && !port.isNonEuclidean()) {

			// Example: x² + y² - 2x - 4y + 1 gives the center (1, 2); the formula yields -4, and
			// the absolute value turns it into radius 2.
			double mx = -conicMatrix.r02 / conicMatrix.r00;
			double my = -conicMatrix.r12 / conicMatrix.r11;
			double radiusSquared = (conicMatrix.r00 * (mx * mx + my * my) + 2.0 * conicMatrix.r02 * mx
					+ 2.0 * conicMatrix.r12 * my + conicMatrix.r22) / conicMatrix.r00;
			radius = Math.sqrt(radiusSquared > 0.0 ? radiusSquared : -radiusSquared);
			radiusPoint.set(radius, 0.0);
			// radiusPoint keeps model units, while radius is now in pixels.
			radius *= ((EuclideanPort) port).transform.scale; // converting to view units

			centerVec.setReal(mx, my, 1.0);
			port.mapVecToPoint(centerVec, centerPoint);

			drawAsCircle = true;
		}

		// Falls back to sampling when conics are preferred, in non-Euclidean views, without a
		// Euclidean display, or for a radius above 500 pixels or NaN.
		if ((!conicTerm.isApproxZero() || drawAsCircle) && (Preferences.getBoolean("cinderella.circles.asConics") || port.isNonEuclidean()
				|| !((PGConic) element).euclideanDisplay || radius > 500.0 || Double.valueOf(radius).isNaN())) {
			swapped = false;
			drawAsCircle = false;

			// Near-zero squared magnitudes of the diagonal entries mark which sampling directions
			// lack a quadratic term.
			boolean infOnUp = (conicMatrix.r00 * conicMatrix.r00 + conicMatrix.i00 * conicMatrix.i00) < 1e-4;
			boolean infOnLeft = (conicMatrix.r11 * conicMatrix.r11 + conicMatrix.i11 * conicMatrix.i11) < 1e-4;

			// A successful rotated sampling returns here, which also skips afterUpdate and the
			// delegate update.
			if (infOnUp && infOnLeft && computeLineCurves())
				return;

			// sample along x instead of y
			if (infOnUp)
				swapConicAxes(conicMatrix);

			double scale = ((EuclideanPort) port).transform.scale;
			double offset = swapped ? ((EuclideanPort) port).transform.offset.y
					: ((EuclideanPort) port).transform.offset.x;
			// Rows run across the side that matches the sampling direction, plus a margin of 3.
			int limit = swapped ? port.getSize().width + 3 : port.getSize().height + 3;

			double axisShift = 0.0;

			if (swapped)
				axisShift = ((EuclideanPort) port).transform.offset.x - ((EuclideanPort) port).transform.offset.y;

			// Rows -5, -4 and -3 seed the differences.
			evaluateConic(-5.0 - axisShift, conicMatrix);
			sampleX5 = pointX;
			sampleY5 = pointY;
			evaluateConic(-4.0 - axisShift, conicMatrix);
			sampleX4 = pointX;
			sampleY4 = pointY;
			evaluateConic(-3.0 - axisShift, conicMatrix);
			sampleY3 = pointY;

			int[] xslopB = pathX0;
			int[] yslopB = pathY0;
			int[] xslopA = pathX1;
			int[] yslopA = pathY1;
			int countBD = 0;
			int countBA = 0;

			boolean intersectedXAxis = false;

			// the samples are second order differences, so they are stepped incrementally
			curveX = sampleX5;
			stepXDelta = sampleX4 - sampleX5;
			curveY = sampleY5;
			curveYDelta = sampleY4 - sampleY5;

			// Example: samples 9, 4 and 1 give a delta of -5 and a second difference of 2, so the
			// next rows get 0 and then 1.
			curveYSecond = sampleY3 - sampleY4 - (sampleY4 - sampleY5);

			// Only the linear parts are scaled here; the square root is scaled inside the loop
			// because curveY is a squared quantity.
			curveX *= scale;
			stepXDelta *= scale;

			// Rows -5 through limit give limit + 6 entries per path, the length fillRegions tests
			// for.
			for (int row = -5; row <= limit; row++) {
				if (curveY > 0.0) {
					sqrtDisc = Math.sqrt(curveY) * scale;
					boundA = curveX + sqrtDisc + offset;
					boundB = curveX - sqrtDisc + offset;

					boundA = (boundA < -10000.0) ? -10000.0 : ((boundA > 10000.0) ? 10000.0 : boundA);
					boundB = (boundB < -10000.0) ? -10000.0 : ((boundB > 10000.0) ? 10000.0 : boundB);

					// bound is the horizontal position and row the vertical one; in swapped mode
					// the two are stored exchanged.
					countBD = addSamplePair(boundA, row, xslopB, yslopB, countBD);
					countBA = addSamplePair(boundB, row, xslopA, yslopA, countBA);

				} else if (!intersectedXAxis) {
					// continue in the second pair of paths
					xslopB = pathX2;
					yslopB = pathY2;
					xslopA = pathX3;
					yslopA = pathY3;
					pathCountA = countBD;
					pathCountC = countBA;
					countBD = 1;
					countBA = 0;
					intersectedXAxis = true;
				}
				curveX += stepXDelta;
				curveY += curveYDelta;
				curveYDelta += curveYSecond;
			}

			if (intersectedXAxis) {
				pathX2[0] = pathX3[0];
				pathY2[0] = pathY3[0];
				pathCountB = countBD;
				pathCountD = countBA;
				// The last point of one branch is appended to its partner, so the stroked and
				// filled paths close where the branches meet.
				if (pathCountA == 0)
					pathCountD = addSamplePair(pathX2[pathCountB - 1], pathY2[pathCountB - 1], pathX3, pathY3,
							pathCountD);
				else
					pathCountC = addSamplePair(pathX0[pathCountA - 1], pathY0[pathCountA - 1], pathX1, pathY1,
							pathCountC);
			} else {
				pathCountA = countBD;
				pathCountC = countBA;
				pathCountB = 0;
				pathCountD = 0;
			}
		}

		afterUpdate();

		if ((delegate != null) && (element.getStyle().outlined))
			delegate.update();

	}

	/** maps the pixel into the model and tests it against the dual conic */
	private boolean isNearPoint(int x, int y) {
		// Tests whether the dual conic's decomposition at the mapped pixel is nearly real;
		// updateDrawing only calls it for pixel (0, 0).
		port.mapVecFromPixel(x, y, tmpVec);
		dualForm.decompose(tmpVec, hitDir, hitPoint);
		hitDir.normalizeThird();
		return hitDir.isNearlyReal();
	}

	/** tests the point (1, 1, 10000) against the conic */
	private boolean intersectsView() {
		// Same test against conicMatrix, which may be swapped or rotated at the time of the call.
		tmpVec.setReal(1.0, 1.0, 10000.0);
		conicMatrix.decompose(tmpVec, hitDir, hitPoint);
		hitDir.normalizeThird();
		return hitDir.isNearlyReal();
	}

	/**
	 * evaluates the conic at the given pixel row; the results are left in pointX
	 * and pointY
	 */
	private final void evaluateConic(double x, ComplexMatrix3 dualConic) {
		// The parameter is the pixel row; ratio is the mapped vector's second coordinate divided
		// by its third.
		port.mapVecFromPixel(0.0, x, tmpVec);

		numerator.setFromVec2(tmpVec);
		denominator.setFromVec3(tmpVec);
		ratio.quotientOf(numerator, denominator);

		slot4.setFromSlot4(dualConic);
		slot2.setFromSlot2(dualConic);
		slot5.setFromSlot5(dualConic);
		slot8.setFromSlot8(dualConic);
		slot7.setFromSlot7(dualConic);
		slot3.setFromSlot3(dualConic);
		slot1.setFromSlot1(dualConic);
		slot6.setFromSlot6(dualConic);
		slot9.setFromSlot9(dualConic);

		// For a quadratic a t² + b t + c in the row's free coordinate, this is b / a and the next
		// line is c / a.
		linearTerm.sumOf(slot4, slot2).multiplyBy(ratio).addInPlace(slot7).addInPlace(slot3).dividedBy(slot1);

		constantTerm.productOf(slot5, ratio).addInPlace(slot8).addInPlace(slot6).multiplyBy(ratio).addInPlace(slot9)
				.dividedBy(slot1);

		// pointX is the midpoint -b / 2a and pointY is b² / 4a² - c / a; the sampler draws points
		// only while this value is positive.
		pointX = -linearTerm.real / 2.0;
		pointY = linearTerm.multiplyBy(linearTerm).scale(0.25).subtractInPlace(constantTerm).real;
	}

	@Override
	public boolean containsPixel(int x, int y) {

		// Outlined elements with a delegate leave hit testing to the delegate.
		if ((delegate != null) && (element.getStyle().outlined))
			return delegate.contains(x, y);

		// Pixels outside the arrow region are rejected before the superclass test runs.
		if (!containsPoint((double) x, (double) y)) {
			return false;
		}
		return super.containsPixel(x, y);
	}
}
