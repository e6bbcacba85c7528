/*
 * Draws one conic element in a viewport and keeps the screen geometry that drawing, hit testing
 * and labels read. updateConic copies the element's matrix and rebuilds a working matrix from it.
 * It then produces one of three forms: a screen circle (center and pixel radius), two lines
 * clipped to the view edges (fixDegenerate), or sampled branch pairs from scanning rows, or
 * diagonals in computeBands. Those results stay in shared fields: the branch arrays with their
 * counts, swapped and hasCircle. paintConic reads them, so an update must run before a paint, and
 * ensureBuffers must size the arrays before a scan writes into them.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public final class ConicPort extends BaseView implements ElementListener {

	/**
	 * When set and the element's style is outlined, painting, hit testing and updates all go to
	 * this object instead of the local geometry.
	 */
	public Delegate delegate;

	// === Scratch values for computeExtents =======================================
	Complex tmpComplexB = new Complex(), tmpComplexC = new Complex(),
			tmpComplexD = new Complex(), tmpComplexE = new Complex(),
			tmpComplexF = new Complex(), tmpComplexG = new Complex(),
			tmpComplexH = new Complex(), tmpComplexI = new Complex(),
			tmpComplexJ = new Complex(), tmpComplexK = new Complex(),
			tmpComplexL = new Complex(), tmpComplexM = new Complex(),
			tmpComplexN = new Complex(), tmpComplexO = new Complex(),
			tmpComplexP = new Complex();

	/**
	 * swapped is true after swapMatrixAxes, meaning the arrays hold screen x in their y slots and
	 * the reverse; paint and finishUpdate exchange them back. hasCircle selects circle drawing
	 * over branch drawing.
	 */
	boolean swapped = false, hasCircle = false;
	/**
	 * The array length last chosen by ensureBuffers; a different length on the next call forces
	 * reallocation.
	 */
	int bufferSize = 0;
	boolean bufferReady = false;

	// === Rendering state — conic band/line geometry ==============================
	Polygon polygon = new Polygon();
	/**
	 * Number of entries filled in polyX/polyY by addPolyPoint since the last resetPoly.
	 */
	int polyCount = 0;
	/**
	 * Set when the value at the circle's center has the same sign as r00, as for x²+y²+4; while it
	 * is set, paintConic draws nothing.
	 */
	boolean hasRadius = false;

	/**
	 * Outputs of computeExtents: the midpoint of the two intersections and the discriminant, not
	 * the circle's center.
	 */
	private double centerX, centerY;

	/**
	 * Working matrix, rebuilt from prevMatrix on each update and then possibly rotated by
	 * computeBands or axis-swapped in place.
	 */
	private final ComplexMatrix3 conicMatrix = new ComplexMatrix3();

	/**
	 * Copy of the element's matrix; it is not refreshed while consumed is set.
	 */
	private final ComplexMatrix3 prevMatrix = new ComplexMatrix3();

	/** The conic's matrix on screen and its dual, for drawing and hit testing. */
	private final ComplexMatrix3 matrixA = new ComplexMatrix3(), matrixB = new ComplexMatrix3();

	/** Set once a ghost has captured its matrix. */
	private boolean consumed;

	/**
	 * Scratch world vector for pixel-to-world mappings and decompose calls.
	 */
	private final Vec screenPoint = new Vec(0, 0, 0);
	/**
	 * Pixel position of a defining point, moved to the corner of its clip square.
	 */
	private final Point tmpPoint = new Point();

	/**
	 * Two branches of sampled curve points, in int pixels and in doubles. The Alt arrays hold the
	 * piece that follows the first row where the discriminant is not positive.
	 */
	private int[] xPoints1;
	private int[] yPoints1;
	private int[] xPoints2;
	private int[] yPoints2;
	private int[] xPoints1Alt;
	private int[] yPoints1Alt;
	private int[] xPoints2Alt;
	private int[] yPoints2Alt;
	private int[] polyX;
	private int[] polyY;
	private double[] xCoords1;
	private double[] yCoords1;
	private double[] xCoords2;
	private double[] yCoords2;
	private double[] xCoords1Alt;
	private double[] yCoords1Alt;
	private double[] xCoords2Alt;
	private double[] yCoords2Alt;
	/**
	 * count1/count2 give the used length of the primary branch arrays, and altCount1/altCount2
	 * that of the Alt arrays.
	 */
	private int count1;
	private int altCount1;
	private int count2;
	private int altCount2;

	// === Circle projection state =================================================
	private final Point2 center      = new Point2();
	/**
	 * Radius in world units as (radius, 0); returned by getPoint(2).
	 */
	private final Point2 radiusPoint = new Point2();
	private final Point2 screenTmp   = new Point2();
	private final Vec conicCenter3d  = new Vec(0, 0, 0);
	/**
	 * Pixel radius after updateConic multiplies it by the grid scale.
	 */
	private double radius = 60.0;

	// === Conic band computation scratch vectors ==================================
	private final Vec tmpVecB = new Vec(0, 0, 0);
	/**
	 * tmpVecA receives the component tested by isOnScreen and isFarAway.
	 */
	private final Vec tmpVecA = new Vec(0, 0, 0);
	/**
	 * Holds the determinant built by updateConic; fillBand reads its squared norm.
	 */
	private final Complex scratchComplex = new Complex();
	/**
	 * The two lines split off in fixDegenerate, each clipped separately to the view.
	 */
	private final Vec tangentA = new Vec(0, 0, 0);
	private final Vec tangentB = new Vec(0, 0, 0);
	private final Vec tmpWorldVec = new Vec(0, 0, 0);
	/**
	 * Inverse of the working matrix; fixDegenerate splits it into the two lines.
	 */
	private final ComplexMatrix3 solveMatrix = new ComplexMatrix3();

	public ConicPort(final PGElement pgc, final ViewPort vp) {
		super(pgc, vp);
		// Two-element arrays let fixDegenerate write indices 0 and 1 before any ensureBuffers
		// call.
		initArrays();
	}

	@Override
	public Point2 getPoint(final int i) {
		// Index 2 gives the radius point; 1 and every other index give the center.
		switch (i) {
			case 1:
				return center;
			case 2:
				return radiusPoint;
		}
		return center;
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public Delegate getDelegate() {
		return delegate;
	}

	@Override
	public void setDelegate(final Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void initArrays() {
		xPoints1 = new int[2];
		xCoords1 = new double[2];

		yPoints1 = new int[2];
		yCoords1 = new double[2];
		xPoints2 = new int[2];
		xCoords2 = new double[2];
		yPoints2 = new int[2];
		yCoords2 = new double[2];
		xPoints1Alt = new int[2];
		xCoords1Alt = new double[2];
		yPoints1Alt = new int[2];
		yCoords1Alt = new double[2];
		xPoints2Alt = new int[2];
		xCoords2Alt = new double[2];
		yPoints2Alt = new int[2];
		yCoords2Alt = new double[2];
	}

	// Grow the scanline/polygon arrays to fit the current view; the highlight
	// pass scans with a finer step and needs larger buffers.
	private void ensureBuffers(final boolean highlight) {
		// updateConic passes its full flag here, and that flag's 0.1 step yields ten times as many
		// rows. Worked: an 800×600 view gives 20*800+15 = 16015 slots, or 1615 without the flag.
		final int d = (highlight ? 20 : 2) * Math.max(port.getHeight(), port.getWidth()) + 15;
		// Reallocates when the size changed, on first use, or after initArrays shrank the arrays.
		if (d != bufferSize || !bufferReady || xPoints1.length < 3) {
			bufferReady = true;
			bufferSize = d;
			xPoints1 = new int[d];
			xCoords1 = new double[d];
			yPoints1 = new int[d];
			yCoords1 = new double[d];
			xPoints2 = new int[d];
			xCoords2 = new double[d];
			yPoints2 = new int[d];
			yCoords2 = new double[d];
			xPoints1Alt = new int[d];
			xCoords1Alt = new double[d];
			yPoints1Alt = new int[d];
			yCoords1Alt = new double[d];
			xPoints2Alt = new int[d];
			xCoords2Alt = new double[d];
			yPoints2Alt = new int[d];
			yCoords2Alt = new double[d];
			// The polygon holds both branches walked end to end (at most 2d points) plus the few
			// corner points fillBand adds.
			polyX = new int[2 * d + 10];
			polyY = new int[2 * d + 10];
		}
	}

	@Override
	public void paint(final Graphics2D g) {
		paintConic(g, false);
	}

	@Override
	public void paintHighlight(final Graphics2D g) {
		paintConic(g, true);
	}

	public void paintConic(final Graphics2D g, final boolean highlight) {
		final StyleAttributes style = element.getStyle();

		// An outlined style with a delegate lets the delegate draw everything.
		if ((delegate != null) && (style.outlined)) {
			delegate.paint(g);
			return;
		}

		if (hasRadius)
			return;
		int startIdx;
		int endIdx;
		// Drawing happens only for the active element, one large enough on screen, or when the
		// view's show-all toggle is on.
		if (isCurrentActive() || isLargeEnough() || port.showAllToggle.isSelected()) {

			final Color c = getElementColor();
			final Color darkColor = port.darkener.getColor();

			final float thickness = style.thickness;

			Color halo = c;
			// Thick strokes get their halo color blended toward the darkener's shade.
			if (style.thickness > 1) {
				halo = ColorUtil.blend(c, port.darkener.getShadeColor());
			}

			// Layer 2 draws once per defining point, clipped to that point's square. Otherwise a
			// single pass with i = -1 draws on g unclipped.
			if (style.layer == 2) {
				startIdx = 0;
				endIdx = element.points.size();
			} else {
				startIdx = -1;
				endIdx = 0;
			}
			for (int i = startIdx; i < endIdx; i++) {
				Graphics2D subImg;
				if (i > -1) {
					PGPoint p = (PGPoint) element.points.elementAt(i);
					port.mapVecToPixel(p.position, tmpPoint);
					int r = p.style.radius;
					tmpPoint.x -= r;
					tmpPoint.y -= r;

					// Clipping a copy keeps the clip from leaking into g; the copy is disposed at
					// the end of the pass. Worked: a point at (100,50) with radius 4 clips to
					// (96,46,9,9).
					subImg = (Graphics2D) g.create();
					subImg.clipRect(tmpPoint.x, tmpPoint.y, 2 * r + 1, 2 * r + 1);
				} else {
					subImg = g;
				}
				// Circle path: optional outline stroke, then the filled circle ring from center
				// and pixel radius.
				if (hasCircle) {
					if (style.getStrokeAlpha() > 0) {
						subImg.setColor(getOutlineColor());
						ImageFactory.strokeCircle(subImg, radius, center.getX(), center.getY());
					}
					ImageFactory.fillCircle(subImg, darkColor, halo, radius, center.getX(),
							center.getY(), thickness > 0 ? thickness : 0, 5, style.zOrder,
							useAntialias());
				} else {

					if (style.getStrokeAlpha() > 0) {
						subImg.setColor(getOutlineColor());
						// When swapped, the y arrays are passed as x and the x arrays as y, which
						// restores screen orientation.
						if (!swapped)
							fillBand(subImg, port, xPoints1, yPoints1, xPoints2,
									yPoints2, count1, count2, xPoints1Alt, yPoints1Alt,
									xPoints2Alt, yPoints2Alt, altCount1, altCount2);
						else
							fillBand(subImg, port, yPoints1, xPoints1, yPoints2,
									xPoints2, count1, count2, yPoints1Alt, xPoints1Alt,
									yPoints2Alt, xPoints2Alt, altCount1, altCount2);
					}
					// Each of the four sampled pieces is drawn as its own stroke; pieces with a
					// count of 0 add nothing.
					if (!swapped) {
						ImageFactory.fillPolygon(subImg, darkColor, halo, xCoords1, yCoords1, count1,
								style.thickness, 5, style.zOrder, useAntialias());

						ImageFactory.fillPolygon(subImg, darkColor, halo, xCoords2, yCoords2, count2,
								style.thickness, 5, style.zOrder, useAntialias());

						ImageFactory.fillPolygon(subImg, darkColor, halo, xCoords1Alt, yCoords1Alt,
								altCount1, style.thickness, 5, style.zOrder, useAntialias());

						ImageFactory.fillPolygon(subImg, darkColor, halo, xCoords2Alt, yCoords2Alt,
								altCount2, style.thickness, 5, style.zOrder, useAntialias());
					} else {
						ImageFactory.fillPolygon(subImg, darkColor, halo, yCoords1, xCoords1, count1,
								style.thickness, 5, style.zOrder, useAntialias());
						ImageFactory.fillPolygon(subImg, darkColor, halo, yCoords2, xCoords2, count2,
								style.thickness, 5, style.zOrder, useAntialias());
						ImageFactory.fillPolygon(subImg, darkColor, halo, yCoords1Alt, xCoords1Alt,
								altCount1, style.thickness, 5, style.zOrder, useAntialias());
						ImageFactory.fillPolygon(subImg, darkColor, halo, yCoords2Alt, xCoords2Alt,
								altCount2, style.thickness, 5, style.zOrder, useAntialias());
					}
				}
				// Only the clipped copies are disposed; g itself belongs to the caller.
				if (i > -1)
					subImg.dispose();
			}
		}
	}

	private void addPolyPoint(final int px, final int py) {
		// Does nothing before ensureBuffers has allocated the polygon arrays; callers keep
		// polyCount under polyX.length.
		if (polyX != null && polyY != null) {
			polyX[polyCount] = px;
			polyY[polyCount] = py;
			polyCount++;
		}
	}

	private void resetPoly() {
		polyCount = 0;
	}

	// Fills the regions bounded by the scanned branches of the conic.
	private void fillBand(final Graphics g, final ViewPort vp, final int[] xVertices1,
						  final int[] yVertices1, final int[] xVertices2, final int[] yVertices2, final int count1,
						  final int count2, final int[] xVertices3, final int[] yVertices3, final int[] xVertices4,
						  final int[] yVertices4, final int altCount1, final int altCount2) {
		// Builds fill polygons from the two sampled branches: each branch is either closed off
		// screen or joined to the other.
		g.setColor(getDefaultColor());
		double factor = 1.0;

		if (1e-05 / scratchComplex.normSquared() > 100) {
		}

		// Applies when the fixed point (1,1,10000) tests nearly real and every row was sampled.
		// Worked: with a step of 1, rows -5..603 in a 600-pixel-high view give 609 = 600+9
		// samples.
		if ((isFarAway())
				&& ((count1 == vp.getWidth() + 9) || (count1 == vp.getHeight() + 9))) {
			// Each branch is closed toward x = ±5000, far outside the view, so the area beyond it
			// is filled; branch 2 runs backwards.
			if ((count1 == vp.getHeight() + 9) && (count1 > 1)) {
				resetPoly();
				addPolyPoint(5000, yVertices1[0]);
				int j;
				for (j = 0; j < count1; j++) {
					addPolyPoint(xVertices1[j], yVertices1[j]);
				}
				addPolyPoint(5000, yVertices1[count1 - 1]);
				addPolyPoint(5000, yVertices1[0]);
				g.setColor(getOutlineColor());
				// polyCount - 1 leaves out the final point, which repeats the first; fillPolygon
				// closes the shape itself.
				g.fillPolygon(polyX, polyY, polyCount - 1);
				resetPoly();
				addPolyPoint(-5000, yVertices2[count2 - 1]);
				for (j = count2 - 1; j >= 0; j--) {
					addPolyPoint(xVertices2[j], yVertices2[j]);
				}
				addPolyPoint(-5000, yVertices2[0]);
				addPolyPoint(-5000, yVertices2[count2 - 1]);
				g.fillPolygon(polyX, polyY, polyCount - 1);
			}
			// The same closing with x and y exchanged, for a scan that ran across the width.
			if ((count1 == vp.getWidth() + 9) && (count1 > 1)) {
				resetPoly();
				addPolyPoint(xVertices1[0], 5000);
				int j;
				for (j = 0; j < count1; j++) {
					addPolyPoint(xVertices1[j], yVertices1[j]);
				}
				addPolyPoint(xVertices1[count1 - 1], 5000);
				addPolyPoint(xVertices1[0], 5000);
				g.setColor(getOutlineColor());
				g.fillPolygon(polyX, polyY, polyCount - 1);
				resetPoly();
				addPolyPoint(xVertices2[count2 - 1], -5000);
				for (j = count2 - 1; j >= 0; j--) {
					addPolyPoint(xVertices2[j], yVertices2[j]);
				}
				addPolyPoint(xVertices2[0], -5000);
				addPolyPoint(xVertices2[count2 - 1], -5000);
				g.fillPolygon(polyX, polyY, polyCount - 1);
			}
		} else {
			// Branch 1 forward, then branch 2 backward, trace the band between them as a single
			// closed outline.
			resetPoly();
			if (count1 > 1) {

				int i;
				for (i = 0; i < count1; i++) {
					addPolyPoint(xVertices1[i], yVertices1[i]);
				}

				for (i = count2 - 1; i >= 0; i--) {
					addPolyPoint(xVertices2[i], yVertices2[i]);
				}
				if (polyCount > 1) {
					g.setColor(getOutlineColor());

					g.fillPolygon(polyX, polyY, polyCount - 1);
				}
			}
			resetPoly();
			// The piece after the first gap in the scan gets its own band, built the same way from
			// the Alt arrays.
			if (altCount1 > 1) {

				int j;
				for (j = 0; j < altCount1; j++) {
					addPolyPoint(xVertices3[j], yVertices3[j]);

				}

				for (j = altCount2 - 1; j >= 0; j--) {
					addPolyPoint(xVertices4[j], yVertices4[j]);
				}
				if (polyCount > 1) {
					g.setColor(getOutlineColor());

					g.fillPolygon(polyX, polyY, polyCount - 1);
				}
			}
		}
	}

	// Rotates the conic by 45 degrees and scans it along screen diagonals; used
	// when both axis-aligned quadratic coefficients vanish.
	private boolean computeBands() {
		// k = √½, the sine and cosine of 45°, used to rotate the conic and the scan offsets.
		double k = Math.sqrt(0.5);
		double k_inv = 1.0 / k;

		// Returns false when the cross term is tiny too, so nothing is left to rotate; updateConic
		// then scans rows as usual.
		if (conicMatrix.r10 * conicMatrix.r10 + conicMatrix.i10 * conicMatrix.i10 < 1e-05)
			return false;

		{
			// The old entries are saved first, because each new entry mixes several of them.
			final double old_r00 = conicMatrix.r00;
			final double old_i00 = conicMatrix.i00;
			final double old_r10 = conicMatrix.r10;
			final double old_i10 = conicMatrix.i10;
			final double old_r20 = conicMatrix.r20;
			final double old_i20 = conicMatrix.i20;
			final double old_r11 = conicMatrix.r11;
			final double old_i11 = conicMatrix.i11;
			final double old_r21 = conicMatrix.r21;
			final double old_i21 = conicMatrix.i21;

			// Worked: the matrix for xy with r00 = r11 = 0 and r10 = 0.5 becomes r00 = -0.5, r11 =
			// 0.5 and r10 = 0, so the cross term moves onto the diagonal.
			conicMatrix.r00 = (old_r00 + old_r11) / 2 - old_r10;
			conicMatrix.i00 = (old_i00 + old_i11) / 2 - old_i10;
			conicMatrix.r10 = (old_r00 - old_r11) / 2;
			conicMatrix.i10 = (old_i00 - old_i11) / 2;
			conicMatrix.r01 = conicMatrix.r10;
			conicMatrix.i01 = conicMatrix.i10;
			conicMatrix.r11 = (old_r00 + old_r11) / 2 + old_r10;
			conicMatrix.i11 = (old_i00 + old_i11) / 2 + old_i10;
			conicMatrix.r20 = (old_r20 - old_r21) * k;
			conicMatrix.i20 = (old_i20 - old_i21) * k;
			conicMatrix.r02 = conicMatrix.r20;
			conicMatrix.i02 = conicMatrix.i20;
			conicMatrix.r21 = (old_r20 + old_r21) * k;
			conicMatrix.i21 = (old_i20 + old_i21) * k;
			conicMatrix.r12 = conicMatrix.r21;
			conicMatrix.i12 = conicMatrix.i21;
		}

		// This cast requires the view's projection to be a GridViewport; the origin and scale
		// convert world to pixels.
		double ox = ((GridViewport) (port.projection)).origin.x;
		double oy = ((GridViewport) (port.projection)).origin.y;
		double s = ((GridViewport) (port.projection)).scale;

		double sox = -oy * 0.5 + ox * 0.5;

		port.mapVecFromPixel(0, 0, screenPoint);
		double soy = -k * (screenPoint.x + screenPoint.y) * s - oy;

		// The longest side plus a margin, so diagonals from -5 to 2p cross the whole view.
		int p = Math.max(port.getSize().width + 3, port.getSize().height + 3);

		// Three samples one step apart give the first and second differences. The discriminant is
		// quadratic in the offset and the midpoint is linear, so later rows are stepped without
		// new solves. Worked: samples 0, 1 and 4 of t² give dy = 1 and ddy = 2, and stepping then
		// yields 9, 16 and so on.
		computeExtents(-5 * k_inv - soy, conicMatrix);
		double x = centerX, y = centerY;
		computeExtents(-4 * k_inv - soy, conicMatrix);
		double dx = centerX - x, nextY = centerY;
		computeExtents(-3 * k_inv - soy, conicMatrix);
		double dy = nextY - y;
		double ddy = centerY - nextY - dy;
		int[] xPoints1 = this.xPoints1;
		double[] xCoords1 = this.xCoords1;
		int[] yPoints1 = this.yPoints1;
		double[] yCoords1 = this.yCoords1;
		int[] xPoints2 = this.xPoints2;
		double[] xCoords2 = this.xCoords2;
		int[] yPoints2 = this.yPoints2;
		double[] yCoords2 = this.yCoords2;
		int count1 = 0, count2 = 0;
		boolean isHyperbola = false;
		int diag;
		for (diag = -5; diag <= 2 * p; diag++) {
			// Only a positive discriminant means two real intersections; u is half their distance.
			if (y > 0) {
				double u = Math.sqrt(y);
				double xm = s * k * (x + u) + sox;
				double xp = s * k * (x - u) + sox;

				// Clamping to ±10000 keeps the int casts and polygon coordinates bounded for
				// nearly parallel branches.
				if (xm < -10000)
					xm = -10000;
				else if (xm > 10000)
					xm = 10000;
				if (xp < -10000)
					xp = -10000;
				else if (xp > 10000)
					xp = 10000;

				// Each sample is mapped back from the rotated frame as (diag + offset, diag -
				// offset).
				xPoints1[count1] = (int) (xCoords1[count1] = diag + xm);
				yPoints1[count1] = (int) (yCoords1[count1] = diag - xm);
				count1++;
				xPoints2[count2] = (int) (xCoords2[count2] = diag + xp);
				yPoints2[count2] = (int) (yCoords2[count2] = diag - xp);
				count2++;
			} else if (!isHyperbola) {
				xPoints1 = xPoints1Alt;
				xCoords1 = xCoords1Alt;
				yPoints1 = yPoints1Alt;
				yCoords1 = yCoords1Alt;
				xPoints2 = xPoints2Alt;
				xCoords2 = xCoords2Alt;
				yPoints2 = yPoints2Alt;
				yCoords2 = yCoords2Alt;
				isHyperbola = true;
				this.count1 = count1;
				this.count2 = count2;
				count2 = count1 = 0;
				count1++;
			}
			x += dx;
			y += dy;
			dy += ddy;
		}

		// Copying the second branch's first point into slot 0 of the first Alt branch closes the
		// start of that piece. One more point then closes the other end.
		if (isHyperbola) {
			xPoints1Alt[0] = xPoints2Alt[0];
			xCoords1Alt[0] = xCoords2Alt[0];
			yPoints1Alt[0] = yPoints2Alt[0];
			yCoords1Alt[0] = yCoords2Alt[0];
			altCount1 = count1;
			altCount2 = count2;

			// If the scan had no samples before the gap, the closing point goes onto the Alt
			// branch; otherwise it joins the end of the primary branch 2.
			if (this.count1 == 0) {
				xPoints2Alt[altCount2] = xPoints1Alt[altCount1 - 1];
				xCoords2Alt[altCount2] = xCoords1Alt[altCount1 - 1];
				yPoints2Alt[altCount2] = yPoints1Alt[altCount1 - 1];
				yCoords2Alt[altCount2] = yCoords1Alt[altCount1 - 1];
				altCount2++;
			} else {
				this.xPoints2[this.count2] = this.xPoints1[this.count1 - 1];
				this.xCoords2[this.count2] = this.xCoords1[this.count1 - 1];
				this.yPoints2[this.count2] = this.yPoints1[this.count1 - 1];
				this.yCoords2[this.count2] = this.yCoords1[this.count1 - 1];
				this.count2++;
			}
		} else {
			this.count1 = count1;
			this.count2 = count2;
			altCount2 = altCount1 = 0;
		}
		return true;
	}

	/**
	 * Exchanges the x and y roles by swapping 00 with 11, and the x and y columns and rows of the
	 * third coordinate; the symmetric 01 entry and r22 stay put.
	 */
	private void swapMatrixAxes(final ComplexMatrix3 m) {

		double r;
		r = m.r00;
		m.r00 = m.r11;
		m.r11 = r;
		r = m.i00;
		m.i00 = m.i11;
		m.i11 = r;

		r = m.r20;
		m.r20 = m.r21;
		m.r21 = r;
		r = m.i20;
		m.i20 = m.i21;
		m.i21 = r;

		r = m.r02;
		m.r02 = m.r12;
		m.r12 = r;
		r = m.i02;
		m.i02 = m.i12;
		m.i12 = r;

		swapped = true;
	}

	/**
	 * Draws a circle that is too large, or NaN, as two straight lines clipped to the view, each
	 * stored as a two-point branch.
	 */
	private void fixDegenerate() {
		if (((PGConic) element).euclideanDisplay)
			if (!this.port.isPolar()) {
				// The circle's center and squared radius are recomputed. If the radius is below
				// 0.0001 or NaN, both branches are parked off screen at -1000.
				double middleX = -conicMatrix.r02 / conicMatrix.r00;
				double middleY = -conicMatrix.r12 / conicMatrix.r11;

				double nr = (conicMatrix.r00 * (middleX * middleX + middleY * middleY)
						+ 2 * conicMatrix.r02 * middleX + 2 * conicMatrix.r12 * middleY
						+ conicMatrix.r22)
						/ conicMatrix.r00;
				radius = Math.sqrt(nr > 0 ? nr : -nr);

				if ((radius < 0.0001) || (Double.isNaN(radius))) {
					xPoints1[0] = -1000;
					yPoints1[0] = -1000;
					xPoints1[1] = -1000;
					yPoints1[1] = -1000;

					xPoints2[0] = -1000;
					yPoints2[0] = -1000;
					xPoints2[1] = -1000;
					yPoints2[1] = -1000;

					count1 = 2;
					count2 = 2;
					altCount2 = altCount1 = 0;
				}
			}

		// the view's edges clip the lines, in whichever view the conic is drawn
		ViewPort ep = port;

		// The line endpoints are written in screen orientation, so paint must not swap them.
		swapped = false;

		// The two lines come from splitting the inverse's fixed points; each line is then
		// normalized by its largest component.
		solveMatrix.set(conicMatrix).inverse();

		solveMatrix.splitFixedPoints(tangentA, tangentB);

		tangentA.normalizeMax();
		tangentB.normalizeMax();
		// Only a nearly real line is drawn, and finding one re-enables drawing according to the
		// element's visibility.
		if (tangentA.isNearlyReal()) {
			enabled = element.visible;
			// A mostly horizontal line is met with the left and right view edges, and otherwise
			// with the bottom and top. The crossing of two lines gives each endpoint, which is
			// mapped to a screen point.
			if (tangentA.isXBelowY()) {
				tmpWorldVec.setCross(ep.edgeLeft, tangentA);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);

				xPoints1[0] = (int) (xCoords1[0] = screenTmp.getX());
				yPoints1[0] = (int) (yCoords1[0] = screenTmp.getY());

				tmpWorldVec.setCross(ep.edgeRight, tangentA);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);

				xPoints1[1] = (int) (xCoords1[1] = screenTmp.getX());
				yPoints1[1] = (int) (yCoords1[1] = screenTmp.getY());
			} else {
				tmpWorldVec.setCross(ep.edgeBottom, tangentA);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);
				xPoints1[0] = (int) (xCoords1[0] = screenTmp.getX());
				yPoints1[0] = (int) (yCoords1[0] = screenTmp.getY());

				tmpWorldVec.setCross(ep.edgeTop, tangentA);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);
				xPoints1[1] = (int) (xCoords1[1] = screenTmp.getX());
				yPoints1[1] = (int) (yCoords1[1] = screenTmp.getY());
			}
		} else {
			// A line with no real position is parked off screen at -1000 in both int and double
			// arrays.
			xPoints1[0] = -1000;
			yPoints1[0] = -1000;

			xPoints1[1] = -1000;
			yPoints1[1] = -1000;

			xCoords1[0] = -1000;
			yCoords1[0] = -1000;

			xCoords1[1] = -1000;
			yCoords1[1] = -1000;
		}
		if (tangentB.isNearlyReal()) {
			enabled = element.visible;
			if (tangentB.isXBelowY()) {
				tmpWorldVec.setCross(ep.edgeLeft, tangentB);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);

				xPoints2[0] = (int) (xCoords2[0] = screenTmp.getX());
				yPoints2[0] = (int) (yCoords2[0] = screenTmp.getY());

				tmpWorldVec.setCross(ep.edgeRight, tangentB);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);
				xPoints2[1] = (int) (xCoords2[1] = screenTmp.getX());
				yPoints2[1] = (int) (yCoords2[1] = screenTmp.getY());
			} else {
				tmpWorldVec.setCross(ep.edgeBottom, tangentB);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);
				xPoints2[0] = (int) (xCoords2[0] = screenTmp.getX());
				yPoints2[0] = (int) (yCoords2[0] = screenTmp.getY());

				tmpWorldVec.setCross(ep.edgeTop, tangentB);
				ep.mapVecToPoint(tmpWorldVec, screenTmp);
				xPoints2[1] = (int) (xCoords2[1] = screenTmp.getX());
				yPoints2[1] = (int) (yCoords2[1] = screenTmp.getY());
			}
		} else {
			xPoints2[0] = -1000;
			yPoints2[0] = -1000;

			xPoints2[1] = -1000;
			yPoints2[1] = -1000;

			xCoords2[0] = -1000;
			yCoords2[0] = -1000;

			xCoords2[1] = -1000;
			yCoords2[1] = -1000;
		}

		// Every path leaves exactly two points per branch and no Alt piece.
		count1 = 2;
		count2 = 2;
		altCount2 = altCount1 = 0;
	}

	@Override
	public void updateFull() {
		updateConic(true);
	}

	@Override
	public void updateQuick() {
		updateConic(false);
	}

	public void updateConic(final boolean full) {
		hasCircle = false;

		// Drawable only when visible and either shown or the view forces drawing.
		enabled = element.visible && (element.isShown() || port.alwaysDraw);

		if (!consumed) {
			final ComplexMatrix3 m = ((PGConic) element).matrix;
			prevMatrix.set(m);

		}
		// Once a ghost has captured its matrix, later updates keep that copy. In a polar view the
		// working matrix is the copy's adjoint, otherwise the copy itself.
		consumed = ghost;

		if (port.isPolar())
			conicMatrix.multiplyAdjoint(prevMatrix).normalizeSign();
		else
			conicMatrix.set(prevMatrix).normalizeSign();
		matrixA.set(conicMatrix);

		// matrixB holds the adjoint of the working matrix, which isOnScreen tests against.
		matrixB.multiplyAdjoint(conicMatrix);

		scratchComplex.determinantSlots(conicMatrix);

		isOnScreen(0, 0);

		if (scratchComplex.isApproxZero() && !((PGConic) element).euclideanDisplay) {
		}

		// Euclidean circle in a normal view: the center is (-r02/r00, -r12/r11) and the radius
		// comes from the value at the center. Worked: x²+y²-4 (r00 = r11 = 1, r22 = -4) gives
		// center (0,0), value -4, radius 2 and hasRadius false.
		if (((PGConic) element).euclideanDisplay)
			if (!this.port.isPolar()) {
				final double middleX = -conicMatrix.r02 / conicMatrix.r00;
				final double middleY = -conicMatrix.r12 / conicMatrix.r11;
				double newRadius = (conicMatrix.r00 * (middleX * middleX + middleY * middleY)
						+ 2 * conicMatrix.r02 * middleX + 2 * conicMatrix.r12 * middleY
						+ conicMatrix.r22)
						/ conicMatrix.r00;
				radius = Math.sqrt(newRadius > 0 ? newRadius : -newRadius);
				hasRadius = newRadius > 0;
				radiusPoint.set(radius, 0);
				// Converted to pixels here; radiusPoint keeps the world-unit value.
				radius *= ((GridViewport) port.projection).scale;
				conicCenter3d.setReal(middleX, middleY, 1);
				port.mapVecToPoint(conicCenter3d, center);
				hasCircle = true;
			}

		// A scan is used when circles are set to draw as conics, in a polar view, for a
		// non-euclidean display, or when the pixel radius exceeds 2000; the negated comparison
		// also catches NaN.
		if ((Preferences.getBoolean("cinderella.circles.asConics"))
				|| (this.port.isPolar())
				|| (!((PGConic) element).euclideanDisplay)
				|| (!(radius <= 2000))
				|| (Double.isNaN(radius))) {
			// Returns before finishUpdate, so no label or delegate update happens on this path.
			if ((hasCircle)
					&& ((radius > 100000) || (Double.isNaN(radius)))) {
				hasCircle = false;

				fixDegenerate();
				return;
			}
			// Buffers must fit the current view and step before any sample is written.
			ensureBuffers(full);

			swapped = false;
			hasCircle = false;

			final ComplexMatrix3 m = conicMatrix;

			// Squared magnitudes of the two diagonal quadratic terms decide between a row scan, an
			// axis swap and a diagonal scan.
			double sqrnorm1 = (m.r00 * m.r00 + m.i00 * m.i00);
			double sqrnorm2 = (m.r11 * m.r11 + m.i11 * m.i11);

			// When both squared entries vanish, the conic is scanned along diagonals. A successful
			// diagonal scan finishes the update here, with finishUpdate and the delegate update.
			if ((sqrnorm1 < 0.0001)
					&& (sqrnorm2 < 0.0001))
				if (computeBands()) {
					// A successful diagonal scan ends here, after the label and delegate update.
					finishUpdate();
					if ((delegate != null) && (element.getStyle().outlined)) {
						delegate.update();
						delegate.update();
					}
					return;
				}

			// A vanishing first diagonal entry is moved away by swapping axes, unless the second is
			// smaller still. The scan then runs across the width, using origin.y, instead of down
			// the height.
			if (sqrnorm1 < 0.0001 && sqrnorm1 < sqrnorm2) {
				// After the swap the scan runs along columns, which is why the width and origin.y
				// are used below.
				swapMatrixAxes(conicMatrix);
			}

			double s = ((GridViewport) (port.projection)).scale;

			// Pixel offset added to every sample: origin.x for rows, origin.y when swapped.
			double ox = 0;
			if (swapped)
				ox = ((GridViewport) (port.projection)).origin.y;
			else
				ox = ((GridViewport) (port.projection)).origin.x;

			int p;
			if (swapped) {
				p = port.getSize().width + 3;
			} else
				p = port.getSize().height + 3;

			// A full update samples every tenth of a pixel; a quick one samples every pixel.
			double step = full ? 0.1 : 1.0;

			double xMin = -5, xMax = p;

			// Shifts the sampled line when axes are swapped, by the difference of the two origin
			// components.
			double sox = 0;
			if (swapped)
				sox = ((GridViewport) (port.projection)).origin.x
						- ((GridViewport) (port.projection)).origin.y;

			// Same forward-difference start as computeBands, spaced by the chosen step.
			computeExtents(xMin - sox, m);
			double x = centerX, y = centerY;
			computeExtents(xMin + step - sox, m);
			double dx = centerX - x, nextY = centerY;
			computeExtents(xMin + 2 * step - sox, m);
			double dy = nextY - y;
			double ddy = centerY - nextY - dy;

			int[] xPoints1 = this.xPoints1;
			double[] xCoords1 = this.xCoords1;
			int[] yPoints1 = this.yPoints1;
			double[] yCoords1 = this.yCoords1;
			int[] xPoints2 = this.xPoints2;
			double[] xCoords2 = this.xCoords2;
			int[] yPoints2 = this.yPoints2;
			double[] yCoords2 = this.yCoords2;
			int count1 = 0, count2 = 0;
			boolean isElliptic = true;

			// The midpoint and its step in pixels, so the loop only adds each row.
			double xp, dxp; // pixel-unit x and dx

			xp = x * s;
			dxp = dx * s;
			for (double row = xMin; row <= xMax; row += step) {
				if (y > 0) {

					// Worked: a discriminant of 4, scale 50, midpoint 200 and origin 10 give
					// half-width 100 and branches at 310 and 110.
					double y_ = Math.sqrt(y) * s, xp_ = xp + y_, xm_ = xp - y_;

					xp_ += ox;
					xm_ += ox;

					if (xp_ < -10000)
						xp_ = -10000;
					else if (xp_ > 10000)
						xp_ = 10000;
					if (xm_ < -10000)
						xm_ = -10000;
					else if (xm_ > 10000)
						xm_ = 10000;

					xPoints1[count1] = (int) (xCoords1[count1] = xp_);
					yPoints1[count1] = (int) (yCoords1[count1] = row);
					count1++;
					xPoints2[count2] = (int) (xCoords2[count2] = xm_);
					yPoints2[count2] = (int) (yCoords2[count2] = row);
					count2++;
				} else if (isElliptic) {
					// From the first gap on, samples go to the Alt arrays, as in computeBands.
					xPoints1 = xPoints1Alt;
					xCoords1 = xCoords1Alt;
					yPoints1 = yPoints1Alt;
					yCoords1 = yCoords1Alt;
					xPoints2 = xPoints2Alt;
					xCoords2 = xCoords2Alt;
					yPoints2 = yPoints2Alt;
					yCoords2 = yCoords2Alt;
					isElliptic = false;
					this.count1 = count1;
					this.count2 = count2;
					count2 = count1 = 0;
					count1++;
				}
				xp += dxp;
				y += dy;
				dy += ddy;
			}

			// Joins the ends of the pieces the same way computeBands does.
			if (!isElliptic) {
				xPoints1Alt[0] = xPoints2Alt[0];
				xCoords1Alt[0] = xCoords2Alt[0];
				yPoints1Alt[0] = yPoints2Alt[0];
				yCoords1Alt[0] = yCoords2Alt[0];
				altCount1 = count1;
				altCount2 = count2;

				if (this.count1 == 0) {
					xPoints2Alt[altCount2] = xPoints1Alt[altCount1 - 1];
					xCoords2Alt[altCount2] = xCoords1Alt[altCount1 - 1];
					yPoints2Alt[altCount2] = yPoints1Alt[altCount1 - 1];
					yCoords2Alt[altCount2] = yCoords1Alt[altCount1 - 1];
					altCount2++;
				} else {
					this.xPoints2[this.count2] = this.xPoints1[this.count1 - 1];
					this.xCoords2[this.count2] = this.xCoords1[this.count1 - 1];
					this.yPoints2[this.count2] = this.yPoints1[this.count1 - 1];
					this.yCoords2[this.count2] = this.yCoords1[this.count1 - 1];
					this.count2++;
				}
			} else {
				this.count1 = count1;
				this.count2 = count2;
				altCount2 = altCount1 = 0;
			}
		}

		finishUpdate();

		if ((delegate != null) && (element.getStyle().outlined)) {
			delegate.update();
			delegate.update();
		}
	}

	/**
	 * Lays the label out beside the drawn curve, as an arc's label beside its middle point: at the
	 * circle's point toward the label's offset, or at the middle sample of a scanned branch.
	 */
	@Override
	protected void finishUpdate() {
		labelPainter.clear();
		// Whichever piece holds at least two samples supplies the label anchor.
		final int n = count1 > 1 ? count1 : altCount1;
		if (hasCircle && !hasRadius) {
			// The point 45° down-right on the circle. Worked: a radius of 100 shifts both
			// coordinates by about 70.7 pixels.
			port.mapVecFromPixel(center.getX() + radius * Math.sqrt(0.5),
					center.getY() + radius * Math.sqrt(0.5), labelPoint);
		} else if (!hasCircle && n > 1) {
			// Middle sample of the first branch of that piece, in array order.
			final double x = (count1 > 1 ? xCoords1 : xCoords1Alt)[n / 2];
			final double y = (count1 > 1 ? yCoords1 : yCoords1Alt)[n / 2];
			// Exchanges the coordinates back when the scan ran across the width.
			port.mapVecFromPixel(swapped ? y : x, swapped ? x : y, labelPoint);
		} else {
			return;
		}
		drawLabel(labelPoint);
	}

	private final Vec labelPoint = new Vec(0, 0, 0);

	private boolean isOnScreen(final int pixelX, final int pixelY) {
		// Maps the pixel to world coordinates, decomposes it with the adjoint matrix, and reports
		// whether the first part is nearly real after normalizing by its third component.
		port.mapVecFromPixel(pixelX, pixelY, screenPoint);
		matrixB.decompose(screenPoint, tmpVecA, tmpVecB);
		tmpVecA.normalizeThird();
		return tmpVecA.isNearlyReal();
	}

	private boolean isFarAway() {
		// The same test as isOnScreen, with a fixed point of large third component and the working
		// matrix.
		screenPoint.setReal(1, 1, 10000);
		conicMatrix.decompose(screenPoint, tmpVecA, tmpVecB);
		tmpVecA.normalizeThird();
		return tmpVecA.isNearlyReal();
	}

	// Intersects the conic with the screen line at pixel offset y: centerX is the
	// midpoint of the two solutions and centerY the discriminant.
	private void computeExtents(final double y, final ComplexMatrix3 m) {
		// The second component over the third is the scan line's coordinate, B.
		port.mapVecFromPixel(0, y, screenPoint);
		tmpComplexC.setFromVec2(screenPoint);
		tmpComplexD.setFromVec3(screenPoint);

		tmpComplexB.quotientOf(tmpComplexC, tmpComplexD);

		tmpComplexH.setFromSlot4(m);
		tmpComplexL.setFromSlot2(m);

		tmpComplexK.setFromSlot5(m);
		tmpComplexO.setFromSlot8(m);

		tmpComplexI.setFromSlot7(m);
		tmpComplexM.setFromSlot3(m);

		tmpComplexG.setFromSlot1(m);
		tmpComplexN.setFromSlot6(m);
		tmpComplexJ.setFromSlot9(m);

		// E and F are the linear and constant terms of the quadratic in the other coordinate, each
		// divided by slot 1 to make it monic.
		tmpComplexE
				.sumOf(tmpComplexH, tmpComplexL)
				.multiplyBy(tmpComplexB)
				.addInPlace(tmpComplexI)
				.addInPlace(tmpComplexM)
				.dividedBy(tmpComplexG);

		tmpComplexF
				.productOf(tmpComplexK, tmpComplexB)
				.addInPlace(tmpComplexO)
				.addInPlace(tmpComplexN)
				.multiplyBy(tmpComplexB)
				.addInPlace(tmpComplexJ)
				.dividedBy(tmpComplexG);

		// Only the real parts are kept. Worked: t² - 2t - 3 (E = -2, F = -3) gives a midpoint of 1
		// and a discriminant of 4, so the roots are 1 ± 2.
		centerX = -tmpComplexE.real / 2;
		centerY = tmpComplexE.multiplyBy(tmpComplexE).scale(0.25)
				.subtractInPlace(tmpComplexF).real;
	}

	@Override
	public boolean contains(final int lx, final int ly) {
		// Hit testing follows the same delegate rule as painting.
		if ((delegate != null) && (element.getStyle().outlined)) {
			return delegate.hitTest(lx, ly);
		}
		return super.contains(lx, ly);
	}

	@Override
	public Rectangle getBounds() {
		// A circle's bounds are its pixel square, unless that preference is off (it defaults to
		// on). Worked: center (300,200) and radius 50 give (250,150,100,100).
		if ((hasCircle) && (Preferences.getBoolean("cinderella.includeCirclesForFetch", true)))
			return new Rectangle((int) (center.getX() - radius), (int) (center.getY() - radius),
					(int) (2 * radius), (int) (2 * radius));
		return super.getBounds();
	}

}
