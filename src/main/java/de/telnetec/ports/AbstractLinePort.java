/*
 * Renders a line-like element into the view port's main buffer and supplies the hooks the buffer
 * calls back while tracing it. render sets colour, alpha, size and dashing from the element's
 * style, then takes one path: a fixed-end arrow segment is drawn directly, a layer-2 element is
 * cut to the span of its visible children, and a layer-1 join or arrow segment is drawn between
 * its two ends. The full line is traced afterwards only while skipDraw stays false. The start and
 * end vectors filled by drawBetween are shared with isCollapsed, drawArrowHeads, drawEndMarks and
 * the animation getters, and onSegment stores the last traced segment's ends and normal.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Join;
import de.telnetec.api.SegmentListener;
import de.telnetec.controls.ClippedMenuItem;
import de.telnetec.geometry.ElementState;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;

public abstract class AbstractLinePort extends ElementPort implements SegmentListener {

	protected Point2 p1 = new Point2();
	protected Point2 p2 = new Point2();
	/**
	 * Reused for each child point in connectExtremes; p1 and p2 are also overwritten by onSegment,
	 * so their values only hold until the next call of either.
	 */
	protected Point2 scratch = new Point2();

	float offset;

	static final int MODE_NONE = 0;
	static final int MODE_START = 1;
	static final int MODE_MID = 2;
	static final int MODE_END = 3;
	static final int MODE_ALT = 2;

	/**
	 * Reset by render and set by drawBetween after a collapsed segment, one with both ends near
	 * infinity, or a finite segment; any of these stops render from also tracing the whole line.
	 */
	protected boolean skipDraw;
	/**
	 * Reverse flag of the last segment reported through onSegment.
	 */
	protected boolean flipped;
	Point2 endMarkPoint, originPoint;
	int lineType;
	ElementState state;
	/** The label position of the line, which the label views move along it. */
	protected ElementState projector;
	protected boolean isVisible;
	/** Set when the last render drew the line or its segment, beside which a label may show. */
	protected boolean traced;

	public AbstractLinePort(PGElement element, ViewPort port) {
		super(element, port);
		// state and projector refer to the same label-position object, so aligning state in render
		// moves the label position too; the element must be a PGFlat.
		state = projector = ((PGFlat) element).labelPos;
	}

	private Vec elementCoords = new Vec(0., 0., 0.);
	protected Vec scratchVec=new Vec(0,0,0);

	@Override
	public void render() {
		// The buffer is cleared before any early return, so a too-small or hidden line keeps
		// nothing from the previous render.
		mainBuffer.clear();
		traced = false;
		drawElement = isCurrentActive();
		// Lines below the size limit are still drawn while the port's show-all toggle is on.
		if (!isLargeEnough() && !port.showAllToggle.isSelected()) {
			return;
		}

		PGFlat p = (PGFlat) element;

		// Undefined elements are drawn only when the port is set to show them.
		enabled = p.isShown() && (p.isDefined() || port.showUndefined);
		if (!enabled) {
			return;
		}

		Color col = tintForAlpha(getElementColorFaded(), element.getStyle());

		mainBuffer.setLineColor(col);
		skipDraw = false;

		StyleAttributes sa = element.getStyle();
		double alpha = port.darkener.adjustAlpha(element.getAlpha(element.style));

		mainBuffer.setAlpha(alpha);
		mainBuffer.setLineSize(sa.lineSize);
		// A hidden style draws dashed, and the dash type is taken from the style's z-order value.
		mainBuffer.setLineDash(sa.isHidden());
		mainBuffer.setDashType(sa.getZOrder());

		if (element.style.isLabelled()) {
			mainBuffer.setLineBorderColor(port.darkener.getBorderColor());
			mainBuffer.setLineBorder(true);
		}

		// A fixed-end arrow segment skips the label alignment and layer logic: both ends are
		// normalized in place and their average becomes the middle passed to drawSegment.
		if (p instanceof PGArrowSegment && ((PGArrowSegment) p).fixedEnds) {
			PGArrowSegment s = (PGArrowSegment) p;
			s.start.normalizeThird();
			s.end.normalizeThird();
			s.lineVector.set(s.start).add(s.end).divide(2.0);
			mainBuffer.drawSegment(s.start, s.end, s.lineVector);
			traced = true;
			return;
		}

		elementCoords.set(p.coords);
		// The label state is aligned to the line's current coordinates before any segment is
		// drawn.
		state.alignTo(elementCoords);

		isVisible = p.isVisible();

		// Layer 2 with at least two children draws only the span between the outermost visible
		// children; with fewer children no branch matches and only the full line is traced.
		if (sa.layer == 2 && p.children.size() > 1 && !(p instanceof PGArrowSegment))
			connectExtremes();
		else if (sa.layer == 1 || p instanceof PGArrowSegment) {
			// A line built by Join is drawn between its first two inputs, with the middle computed
			// inside drawBetween.
			if (p.algorithm instanceof Join) {
				PGElement[] mem = p.algorithm.getInputs();
				drawBetween(((PGFlat) mem[0]).coords,
						((PGFlat) mem[1]).coords, null, isVisible);
			} else {
				if (p instanceof PGArrowSegment) {
					PGArrowSegment s = (PGArrowSegment) p;
					drawBetween(s.start, s.end, s.lineVector, isVisible);
				} else {
					// Layer 1 with neither a Join nor an arrow segment sets the style's layer to
					// 0, so later renders of the same style object skip this branch.
					sa.layer = 0;
				}
			}
		}
		// Reached after every segment branch as well; skipDraw tells whether they already covered
		// the line.
		if (!skipDraw) {
			mainBuffer.markLine(elementCoords, drawElement);
			mainBuffer.traceLine(elementCoords, this);
			traced = true;
		}

	}

	/**
	 * Blends the colour with the port's tint only when a style is given, the element has a fill of
	 * non-zero kind and the fill alpha is not 1; otherwise the colour comes back unchanged.
	 */
	public Color tintForAlpha(Color col, StyleAttributes sa) {
		if (sa != null && element.getFill() != null
				&& sa.getFillAlpha() != 1 && element.getFill().getKind() != 0) {
			return ColorUtil.blend(col, port.darkener.getTint());
		}
		return col;
	}

	// Draws the segment between the two outermost visible follow-up points on this line.
	protected void connectExtremes() {

		// The first loop seeds both extremes and p1 with the first visible flat child; if none is
		// visible both stay null, they compare equal below and nothing is drawn.
		Vec vmin = null, vmax = null;
		Vector<PGElement> followUp = element.children;
		for (Iterator<PGElement> it = followUp.iterator(); it.hasNext();) {
			PGElement next = it.next();
			if (next instanceof PGFlat) {
				PGFlat f = (PGFlat) next;
				if(!f.isVisibleNow()) continue;
				Vec v = f.coords;
				// Dividing by z gives the point in the plane; crossWith then yields x*cy - y*cx,
				// the dot product with (cy, -cx) of the line's coordinates, so its values order
				// points along that direction.
				p1.setLocation(v.x / v.z, v.y / v.z);
				vmin = v;
				vmax = v;
				break;
			}
		}
		double vmincross = crossWith(p1);
		double vmaxcross = vmincross;
		for (Iterator<PGElement> it = followUp.iterator(); it.hasNext();) {
			PGElement next = it.next();
			if (next instanceof PGFlat) {
				PGFlat f = (PGFlat) next;
				if(!f.isVisibleNow()) continue;
				Vec v = f.coords;
				scratch.setLocation(v.x / v.z, v.y / v.z);
				double cross = crossWith(scratch);
				// Example: with line coordinates x 0 and y 1 the value is just the point's x, so
				// visible children at x 3, -1 and 5 give vmin at -1 and vmax at 5.
				if (cross < vmincross) {
					vmin = v;
					vmincross = cross;
				} else if (cross > vmaxcross) {
					vmax = v;
					vmaxcross = cross;
				}
			}
		}
		// Equal references mean at most one visible child, where no span exists.
		if (vmin != vmax) {
			Vec m = new Vec(0, 0, 0);

			GeometryUtil.INSTANCE.middle(vmin, vmax, m);
			drawBetween(vmin, vmax, m, false);
		}
	}

	private Vec startVec = new Vec(0, 0, 0);
	private Vec endVec = new Vec(0, 0, 0);
	Point2 h1 = new Point2(), h2 = new Point2();

	/**
	 * dx, dy and length are written by onSegment as the last segment's normal and its length.
	 */
	protected double dx;

	protected double dy;

	protected double length;

	protected double angle;

	protected double ratio;

	protected double tolerance;

	protected double radius;

	protected double spacing;

	protected void drawBetween(Vec vmin, Vec vmax, Vec m, boolean grey) {
		// Dashing stretches the span: e = 1 + dashing/200 gives weights 1-e and e, swapped for the
		// end, so dashing 0 gives 0 and 1 while dashing 20 gives -0.1 and 1.1.
		double e = 1 + element.getStyle().getDashing() / 200.;
		if (m == null) {
			// A missing middle is computed into scratchVec, which the next call overwrites.
			GeometryUtil.INSTANCE.middle(vmin, vmax, scratchVec);
			m = scratchVec;
		}
		getStartVec().interpolate(Vec.NEG_Y_PLUS_Z, vmin, vmax, m, 1.0 - e, e)
				.normalize();
		
		getEndVec().interpolate(Vec.NEG_Y_PLUS_Z, vmin, vmax, m, e, 1.0 - e)
				.normalize();

		// A zero-length result draws nothing and also suppresses the full-line trace in render.
		if (isCollapsed()) {
			skipDraw = true;
			return;
		}
		
		if (vmin.isNearlyAtInfinity() && vmax.isNearlyAtInfinity()) {
			skipDraw = true;
			return;
		}

		mainBuffer.markSegment(drawElement, getStartVec(), getEndVec(), grey);
		traced = true;
		if (element.style.image != null)
			mainBuffer.traceImageSegment(getStartVec(), getEndVec(), grey,
					this, element.style.image,
					(float) element.getAlpha(element.style), element.imageScale);
		else
			mainBuffer.traceSegment(getStartVec(), getEndVec(), grey, this);
		drawArrowHeads(getStartVec(), getEndVec(), m);

		// Only a segment with both ends finite suppresses the full-line trace; with exactly one
		// end near infinity the whole line is traced as well.
		skipDraw=!vmin.isNearlyAtInfinity()&&!vmax.isNearlyAtInfinity();
	}

	protected void drawArrowHeads(Vec v1, Vec v2, Vec middle) {
		ArrowAttributes arrow = element.getArrow();
		if (arrow != null) {
			int type = arrow.getType();
			int size = arrow.getSize();
			double thickness = element.getStyle().getThickness();
			// A fraction of 25 gives pos 0.75.
			double pos = 1.0 - arrow.getFraction() / 100.;

			// Mode 1 passes start then end, mode 2 swaps them, mode 3 does both; any other mode
			// draws no head.
			switch (arrow.getMode()) {
			case 1:
				mainBuffer.setArrowPosition(getStartVec(), getEndVec(), middle,
						pos);
				mainBuffer.drawArrow(type, size, thickness);
				break;
			case 2:
				mainBuffer.setArrowPosition(getEndVec(), getStartVec(), middle,
						pos);
				mainBuffer.drawArrow(type, size, thickness);
				break;
			case 3:
				mainBuffer.setArrowPosition(v1, v2, middle, pos);
				mainBuffer.drawArrow(type, size, thickness);
				mainBuffer.setArrowPosition(getEndVec(), getStartVec(), middle,
						pos);
				mainBuffer.drawArrow(type, size, thickness);
				break;
			}
		}
	}

	@Override
	public int getLayer() {
		return 1;
	}

	/**
	 * Dot product of the point with (coords.y, -coords.x); connectExtremes compares these values
	 * to find the outermost points.
	 */
	protected double crossWith(Point2 p) {
		return p.getX() * ((PGFlat) element).coords.y - p.getY()
				* ((PGFlat) element).coords.x;
	}

	/**
	 * Same value as crossWith, taken from raw coordinates instead of a Point2.
	 */
	protected double crossValues(double x, double y) {
		return x * ((PGFlat) element).coords.y - y
				* ((PGFlat) element).coords.x;
	}

	@Override
	public void populateMenu(JMenuItem menu, Dispatcher listener) {
		super.populateMenu(menu, listener);
		menu.add(new ClippedMenuItem(element, listener));
	}

	@Override
	public void drawOverlay(Graphics2D buffer) {
		// endMarkPoint, and originPoint while fadeFlag is set, must be non-null since both are
		// dereferenced unchecked; the oval's box starts 2 pixels up and left with size 4, so it is
		// centred on originPoint.
		if (fadeFlag) {
			buffer.setColor(port.darkener.getShade(0.3));
			buffer.drawLine((int) originPoint.getX() - 2, (int) originPoint
					.getY() - 2, (int) endMarkPoint.getX(),
					(int) endMarkPoint.getY());
			buffer.drawOval((int) originPoint.getX() - 2, (int) originPoint
					.getY() - 2, 4, 4);
		}

		buffer.setColor(getFillColor());
		ImageFactory.drawText(element.getLabel(), endMarkPoint.getX(),
				endMarkPoint.getY(), 0, element.style.getFontSize(),
				element.style.isBold(), element.style.isItalic(),
				element.style.getFontFamily(), buffer, true);
	}

	@Override
	public Color getDefaultColor() {
		StyleAttributes sa = element.getStyle();
		return element.computeColor(sa, port.getDarkener());
	}

	public void drawEndMarks(Graphics2D buf, Color col) {
		ArrowAttributes arrow = element.getArrow();
		if (arrow == null || arrow.getMode() == 0)
			return;
		// Scales the fraction about 0.5 by the span drawBetween adds through dashing: fraction 100
		// with dashing 20 gives m = 0.5 * 1.2 + 0.5 = 1.1, while fraction 50 always stays 0.5.
		double m = (arrow.getFraction() / 100. - 0.5)
				* (1 + 2 * (element.getStyle().dashing / 200.)) + 0.5;
		int mode = arrow.getMode();
		int lm = 1;
		// A collapsed segment gets a dot at its start instead of marks.
		if(isCollapsed()) {
			buf.setColor(col);
			drawMarker(port, buf);
			return;
		}
		// The element must be a PGArrowSegment here; the second point 0.001 before m gives the
		// mark its direction, and mode 2 mirrors this at 1 - m.
		if (mode == 1 || mode == 3) {
			((PGArrowSegment) element).getPointAt(m, this.h1,
					port);
			((PGArrowSegment) element).getPointAt(m - 0.001, this.h2,
					port);
			ConicArcView.drawSegmentFor(buf, this.h1, this.h2, lm, col, this);
		}
		if (mode == 2 || mode == 3) {
			((PGArrowSegment) element).getPointAt(1 - m, this.h1,
					port);
			((PGArrowSegment) element).getPointAt(1 - m + 0.001, this.h2,
					port);
			ConicArcView.drawSegmentFor(buf, this.h1, this.h2, lm, col, this);
		}

	}

	/** The start point, under the name the animation shapes use. */
	public Vec getFirstPoint() {
		return getStartVec();
	}

	public Vec getSecondPoint() {
		return getEndVec();
	}

	public Vec getStartVec() {
		return startVec;
	}

	public void setStartVec(Vec startVec) {
		this.startVec = startVec;
	}

	public Vec getEndVec() {
		return endVec;
	}

	public void setEndVec(Vec endVec) {
		this.endVec = endVec;
	}

	public boolean isCollapsed() {
		// Normalizes both shared end vectors in place before comparing, so calling it changes the
		// vectors drawBetween filled.
		getStartVec().normalizeThird();
		getEndVec().normalizeThird();
		return getStartVec().isNearlyEqual(getEndVec());
	}
	
	public void drawMarker(ViewPort port, Graphics buffer){
		// Draws a 2-pixel circle centred on the start point's screen position; the element must be
		// a PGArrowSegment.
		Vec v = ((PGArrowSegment) element).start;
		Point2 pstart= new Point2();
		port.worldToScreen(v,pstart);
		buffer.drawOval((int)pstart.getX()-1,(int)pstart.getY()-1,2,2);
	}
	
	
	@Override
	protected boolean isRecordingEnabled() {
		return true;
	}
	
	@Override
	public Point2 getAnchor(int x, int y) {
		// The world point under the pixel goes through setPerpendicular against the line's
		// coordinates, is normalized and mapped back to screen; new objects are allocated on each
		// call.
		Vec screenPoint = new Vec(0,0,0);
		Vec projected = new Vec(0  ,0,0);
		port.pixelToWorld(x, y, screenPoint);
		screenPoint.setPerpendicular(((PGFlat) element).coords, projected);
		projected.normalizeThird();
		Point2 anchorPoint = new Point2();
		port.worldToScreen(projected, anchorPoint);
		return anchorPoint;
	}
	
	@Override
	public void onSegment(Point2 start, Point2 end, boolean reverse) {
		// Stores the ends and the normal (dy, -dx) with its length: ends (0,0) and (3,4) give dx
		// 4, dy -3, length 5.
		p1.set(start);
		p2.set(end);
		dx = p2.getY() - p1.getY();
		dy = -(p2.getX() - p1.getX());
		length = Math.sqrt(dx * dx + dy * dy);
		flipped = reverse;
	}

	@Override
	public void onSegmentInfo(boolean ok, double alen, double angle,
			double t, double radius, double dist) {
		// Arguments go through by position, so alen arrives as setArc's angle, angle as ratio, t
		// as radius, radius as spacing and dist as tolerance.
		setArc(ok, alen, angle, t, radius, dist);
	}

	/** The arc the renderer drew the segment on; only the arc view keeps it. */
	public void setArc(boolean rev, double angle, double ratio, double radius, double spacing, double tolerance) {
	}


}
