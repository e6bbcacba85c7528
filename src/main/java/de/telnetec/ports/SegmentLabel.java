/*
 * Lays out, draws and drags the text label of a line or segment. It draws the element itself
 * either through the base class or as a spring coil with arrow heads. clipToPage intersects the
 * line with the page edges, which gives the visible screen stretch in start and end. layoutLabel
 * then places the label at the fraction kept in projector, offsets it to one side and keeps it
 * within the margins. Dragging turns the pointer back into a fraction through fractionAt. render
 * clears hasVisibleSegment, and each drawOverlay recomputes it through the layout.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.controls.FontCache;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import scribble.SpringCoil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class SegmentLabel extends AbstractLinePort implements ElementListener {

	/**
	 * Ends of the line's visible stretch in screen coordinates, set by clipToPage; in skip mode
	 * layoutLabel may swap and crop them.
	 */
	protected Point2 start, end;
	protected boolean hasVisibleSegment;
	private Vec scratch;

	public SegmentLabel(PGElement el, ViewPort port) {
		super(el, port);
		start = new Point2();
		end = new Point2();
		originPoint = new Point2();
		endMarkPoint = new Point2();
		scratch = new Vec(0., 0., 0.);
		replaceElement(el);
		this.port = port;
		// The element must be a PGFlat; its labelPos holds the label's fraction and side.
		projector = ((PGFlat) element).labelPos;
	}

	@Override
	public void render() {
		super.render();
		hasVisibleSegment = false;
		registerWith();
		// springAnimator exists only after registerWith has met a Spring animation, and it is
		// created once.
		if (springAnimator != null && element.getStyle().drawSpring)
			springAnimator.prepare();
	}

	@Override
	public void registerWith() {
		super.registerWith();
		if (springAnimator == null && element.getAnimation() instanceof Spring) {
			springAnimator = new SpringCoil();
			springAnimator.attach(this);
		}

	}

	Vec tmp0 = new Vec(0., 0., 0.);
	Vec tmp1 = new Vec(0., 0., 0.);
	Complex tmpc = new Complex();

	private int side; // which side of the segment maps to the start

	/**
	 * Lays the label out beside the visible part of the line, in the view less margin pixels on
	 * each side. e widens that clip box slightly so that hits exactly on an edge still count.
	 */
	protected void layoutLabel(int margin, StyleAttributes sa, PGFlat segment) {
		double x, y;
		double e = 1.0e-7;
		// With margin 10 and a 400 by 300 view, the box spans x in (10, 390) and y in (10, 290).
		// clip_l serves as both the left edge and the top edge.
		double clip_l = (margin - e);
		double clip_r = (port.getWidth() - clip_l) + 2 * e;
		double clip_b = (port.getHeight() - clip_l) + 2 * e;

		clipToPage(clip_l, clip_r, clip_b);
		// In skip mode, start and end are ordered by their cross value and then cropped to the
		// segment's own endpoints. If both lie beyond the same endpoint, nothing is visible. A drawn
		// segment is never open (see CurveElement), whatever its element's visible flag says.
		if (skipDraw) {
			double s = crossWith(start);
			double e0 = crossWith(end);
			// the segment's ends, the lower cross value first, whichever end the renderer drew first
			Point2 lo = crossWith(startPoint) < crossWith(endPoint) ? startPoint : endPoint;
			Point2 hi = lo == startPoint ? endPoint : startPoint;
			double a = crossWith(lo);
			double b = crossWith(hi);
			if (s > e0) {
				Point2 tmp = start;
				start = end;
				end = tmp;

				double tmpd = s;
				s = e0;
				e0 = tmpd;
			}
			// Crops each end that runs past the segment's own endpoints.
			if (s < a)
				start.set(lo);
			if (e0 > b)
				end.set(hi);
			// This test uses the values from before cropping.
			if ((s < a && e0 < a) || (s > b && e0 > b))
				hasVisibleSegment = false;
		}
		if (hasVisibleSegment) {
			double mu = projector.getPosition(skipDraw);
			double mu1 = mu;

			double dlen_sqr;

			// outside skip mode, positions close to an end are pushed past that end
			if (!skipDraw) {
				// An mu1 of -1 or 2 puts the end mark a full stretch length beyond one end.
				if (mu < 0.001)
					mu1 = -1.0;
				else if (mu > 0.999)
					mu1 = 2.0;
			}
			dlen_sqr = dx / dy;

			// The sign of (start − end) along the line's direction (−line.y, line.x) picks which
			// end mu counts from. The fraction therefore follows the line's orientation, not the
			// order in which the edges were hit.
			if ((start.getX() - end.getX()) * (-projector.line.y) + (start.getY() - end.getY()) * (projector.line.x) > 0) {
				originPoint
						.set(start.getX() * mu + end.getX() * (1 - mu), start.getY() * mu + end.getY() * (1 - mu));
				endMarkPoint
						.set(start.getX() * mu1 + end.getX() * (1 - mu1), start.getY() * mu1 + end.getY()
								* (1 - mu1));
				side = 1;
			} else {
				originPoint.set(end.getX() * mu + start.getX() * (1 - mu), end.getY() * mu + start.getY()
						* (1 - mu));
				endMarkPoint.set(end.getX() * mu1 + start.getX() * (1 - mu1), end.getY() * mu1 + start.getY()
						* (1 - mu1));
				side = -1;
			}

			// dist pads the label box on every side, and h and w include that padding.
			double dist = projector.offset + sa.thickness;

			double h = FontCache.labelAscent + FontCache.labelDescent + 2 * dist;
			double w = (segment.getLabelText() == null) ? 0 : FontCache.labelMetrics.stringWidth(segment.getLabelText()) + 2
					* dist;

			// lineType is 0 or 1 from the sign of dx·dy, plus 2 when mirrored matches the line's
			// orientation test. It selects one of four placements.
			lineType = (dx * dy < 0) ? 0 : 1;
			if (projector.mirrored == ((projector.line.x > 0) || (projector.line.x == 0 && projector.line.y > 0)))
				lineType += 2;

			x = y = 0;
			double wh = dx;
			wh *= wh;
			wh += dy * dy;

			switch (lineType) {
			case 1: {
				// (x, y) steps by f along (−dy, dx), which is perpendicular to (dx, dy); f comes
				// from the box's half width and half height. dist and the font ascent or descent
				// then shift from the box corner to the text baseline.
				double f = (dy * (w / 2) - dx * (h / 2)) / wh;
				x = -f * dy + dist;
				y = f * dx + FontCache.labelAscent + dist;
				break;
			}
			case 2: {
				double f = (dy * (w / 2) + dx * (h / 2)) / wh;
				x = f * dy - w + dist;
				y = -f * dx + FontCache.labelAscent + dist;
				break;
			}
			case 3: {
				double f = (dy * (w / 2) - dx * (h / 2)) / wh;
				x = f * dy - w + dist;
				y = -f * dx - FontCache.labelDescent - dist;
				break;
			}
			case 0: {
				double f = (-dy * (w / 2) - dx * (h / 2)) / wh;
				x = f * dy + dist;
				y = -f * dx - FontCache.labelDescent - dist;
				break;
			}
			}

			// originPoint becomes the anchor on the line and endMarkPoint the start of the text
			// baseline.
			originPoint.set(endMarkPoint);
			// offset the label and keep it inside the clip area

			endMarkPoint.translate(x, y);

			// Back to the bare text size for the margin checks.
			w -= 2 * dist;
			h -= 2 * dist;

			double left;
			// Each overshoot is pushed back inside the box. The ratio dx/dy slides the label along
			// the (dy, −dx) axis, the same axis as the offset above.
			if ((left = clip_l - endMarkPoint.getX()) > 0) {
				endMarkPoint.set(clip_l, -dlen_sqr * left + endMarkPoint.getY());
			}
			if ((left = endMarkPoint.getX() + w - clip_r) > 0) {
				endMarkPoint.set(clip_r - w, dlen_sqr * left + endMarkPoint.getY());
			}
			if ((left = endMarkPoint.getY() + FontCache.labelDescent - clip_b) > 0) {
				endMarkPoint.set((1.0 / dlen_sqr) * left + endMarkPoint.getX(), clip_b
						- FontCache.labelDescent);
			}
			// Keeps the ascent below the top edge clip_l.
			if ((left = clip_l - endMarkPoint.getY() + (FontCache.labelAscent)) > 0) {
				endMarkPoint.set(-(1.0 / dlen_sqr) * left + endMarkPoint.getX(), clip_l
						+ (FontCache.labelAscent));
			}

		}
	}

	/**
	 * Intersects the line with each of the four page edges. The first hit inside the clip box
	 * becomes start, and the second becomes end and marks the segment visible.
	 */
	protected void clipToPage(double clip_l, double clip_r, double clip_b) {
		// The cast needs a Euclidean view. check counts accepted hits; a crossing outside the box,
		// or one where hitTest fails (as for an edge parallel to the line), is skipped.
		EuclideanPort euclid = (EuclideanPort) port;
		int check = 0;
		// For example, a horizontal line across the page hits the left edge first (start) and then
		// the right edge (end). A third accepted hit would overwrite end.
		scratch.setCross(euclid.pageLeft, projector.line);
		euclid.transform.hitTest(scratch, endMarkPoint);
		if (euclid.transform.hitTest(scratch, endMarkPoint))
		 {
			if (endMarkPoint.getX() > clip_l && endMarkPoint.getX() < clip_r && endMarkPoint.getY() > clip_l
					&& endMarkPoint.getY() < clip_b) {
				if (check == 0) {
					start.set(endMarkPoint);
					check = 1;
				} else {
					end.set(endMarkPoint);
					hasVisibleSegment = true;
				}
			}
		}
		scratch.setCross(euclid.pageRight, projector.line);
		euclid.transform.hitTest(scratch, endMarkPoint);
		if (euclid.transform.hitTest(scratch, endMarkPoint)) {
			if (endMarkPoint.getX() > clip_l && endMarkPoint.getX() < clip_r && endMarkPoint.getY() > clip_l
					&& endMarkPoint.getY() < clip_b) {
				if (check == 0) {
					start.set(endMarkPoint);
					check = 1;
				} else {
					end.set(endMarkPoint);
					hasVisibleSegment = true;
				}
			}
		}
		scratch.setCross(euclid.pageBottom, projector.line);
		euclid.transform.hitTest(scratch, endMarkPoint);
		if (euclid.transform.hitTest(scratch, endMarkPoint)) {
			if (endMarkPoint.getX() > clip_l && endMarkPoint.getX() < clip_r && endMarkPoint.getY() > clip_l
					&& endMarkPoint.getY() < clip_b) {
				if (check == 0) {
					start.set(endMarkPoint);
					check = 1;
				} else {
					end.set(endMarkPoint);
					hasVisibleSegment = true;
				}
			}
		}
		scratch.setCross(euclid.pageTop, projector.line);
		euclid.transform.hitTest(scratch, endMarkPoint);
		if (euclid.transform.hitTest(scratch, endMarkPoint)) {
			if (endMarkPoint.getX() > clip_l && endMarkPoint.getX() < clip_r && endMarkPoint.getY() > clip_l
					&& endMarkPoint.getY() < clip_b) {
				if (check == 0) {
					start.set(endMarkPoint);
					check = 1;
				} else {
					end.set(endMarkPoint);
					hasVisibleSegment = true;
				}
			}
		}
	}

	@Override
	public void drawOverlay(Graphics2D g) {
		// The label is laid out in the Euclidean view's frame; other views draw the line alone.
		if (element.getStyle().isLabelVisible() && port instanceof EuclideanPort)
			layoutLabel(((EuclideanPort) port).margin, element.getStyle(), (PGFlat) getElement());
		// only beside a line or segment that this view draws
		if (hasVisibleSegment && traced) {
			super.drawOverlay(g);
		}
	}

	@Override
	public void drawMainBuffer(Graphics2D g) {
		StyleAttributes sa = element.getStyle();
		// In spring mode the coil takes the place of the line, and only the arrow heads go through
		// mainBuffer.
		if (springAnimator != null && sa.drawSpring) {
			springAnimator.draw(g);
			Color c2 = getElementColorFaded();
			c2 = tintForAlpha(c2, sa);

			mainBuffer.clear();
			GeometryUtil.INSTANCE.join(getStartVec(), getEndVec(), lineVec);
			mainBuffer.setLineColor(c2);
			drawArrowHeads(getStartVec(), getEndVec(), lineVec);
			mainBuffer.paint(port.getRenderer(), g);
		} else
			super.drawMainBuffer(g);
	}

	private boolean isNearBox(int x, int y) {
		// Box around the two screen endpoints, widened by 6 pixels; false whenever the port is
		// disabled.
		double left = (startPoint.getX() < endPoint.getX()) ? startPoint.getX() : endPoint.getX();
		double right = (startPoint.getX() < endPoint.getX()) ? endPoint.getX() : startPoint.getX();
		double up = (startPoint.getY() < endPoint.getY()) ? startPoint.getY() : endPoint.getY();
		double down = (startPoint.getY() < endPoint.getY()) ? endPoint.getY() : startPoint.getY();
		return x > (left - 6) && x < (right + 6) && y > (up - 6) && (y < (down + 6)) && enabled;
	}

	@Override
	public boolean hitTest(int x, int y) {
		if (springAnimator != null && element.getStyle().drawSpring) {
			return springAnimator.contains(x, y);
		} else {
			double dis = (((x - startPoint.getX()) * dx + (y - startPoint.getY()) * dy));
			if (dis > 0)
				dis = dis;
			else
				dis = -dis;
			// flipped inverts the box test.
			return (dis < 6 * length) && (((flipped) ^ (isNearBox(x, y))) && isVisibleAtScale());
		}
	}

	@Override
	public boolean intersectsRange(Point2 a, Point2 b) {
		if (!isVisibleAtScale())
			return false;

		// Width and height are b − a, so a must be the top-left corner; otherwise the rectangle is
		// empty and intersects nothing.
		bounds.setRect(a.x, a.y, b.x - a.x, b.y - a.y);
		return bounds.intersectsLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
	}

	@Override
	public boolean hitTestAlt(int x, int y) {
		// Hit box around the label's baseline start: from ascent above to descent below and across
		// the text width, with 5 pixels of slack.
		int force_x = (int) endMarkPoint.getX();
		int force_y = (int) endMarkPoint.getY();

		int w = (element.getLabelText() == null) ? 0 : FontCache.labelMetrics.stringWidth(element.getLabelText());
		return enabled && element.getStyle().isLabelVisible() && force_x - x < 5 && x - force_x < w + 5
				&& y - force_y < FontCache.labelDescent + 5 && force_y - y < FontCache.labelAscent
				+ 5;
	}

	public double fractionAt(double x, double y) {
		double l1;
		double l0 = crossWith(start);
		double l2 = crossWith(end);

		l1 = crossValues(x, y);

		// With cross values 0 at start and 10 at end, a point at 7 gives t = 0.3, and on side -1
		// it gives 0.7.
		double t = (l2 - l1) / (l2 - l0);
		if (side == -1)
			t = 1 - t;
		return t;
	}

	double dragOffset;
	double releaseSide;

	@Override
	public void onDrag(int x, int y) {
		// a view other than the Euclidean one has no page margin
		double e = 1.0e-7;
		double clip_l = ((port instanceof EuclideanPort ? ((EuclideanPort) port).margin : 0) - e);
		double clip_r = (port.getWidth() - clip_l) + 2 * e;
		double clip_b = (port.getHeight() - clip_l) + 2 * e;

		if (element.getLabelText() != null)
			FontCache.labelMetrics.stringWidth(element.getLabelText());
		double ff;

		ff = fractionAt(x, y);
		// onRelease resets dragOffset to 0.
		ff += dragOffset;

		// Clamped to the visible stretch, [0, 1].
		if (ff > 1) {
			ff = 1;
		} else if (ff < 0)
			ff = 0;

		projector.setPosition(ff, skipDraw);
		// which side of the segment the label sits on
		projector.mirrored = (((x - startPoint.getX()) * dx + (y - startPoint.getY()) * dy)
				* releaseSide < 0);

		// Re-renders so the label follows the pointer at once.
		render();
	}

	@Override
	public void onRelease(int x, int y) {
		dragOffset = 0;
		// Records the pointer's side of the line as the reference the next drag compares against,
		// sign-flipped when mirrored.
		releaseSide = (((x - startPoint.getX()) * dx + (y - startPoint.getY()) * dy));
		if (projector.mirrored)
			releaseSide *= -1;
	}

	@Override
	public Rectangle getClickArea() {
		if (element instanceof PGArrowSegment) {
			Vec sp = ((PGArrowSegment) element).start;
			Vec ep = ((PGArrowSegment) element).end;
			// With both ends at infinity, the base area is used. Otherwise the area is a 12-pixel
			// box around each finite end, joined when both ends are finite.
			if (sp.isNearlyAtInfinity() && ep.isNearlyAtInfinity())
				return super.getClickArea();

			Rectangle2D tmp0;
			if (sp.isNearlyAtInfinity())
				tmp0 = new Rectangle2D.Double(endPoint.x - 6, endPoint.y - 6, 12, 12);
			else if (ep.isNearlyAtInfinity())
				tmp0 = new Rectangle2D.Double(startPoint.x - 6, startPoint.y - 6, 12, 12);
			else {
				tmp0 = new Rectangle2D.Double(startPoint.x - 6, startPoint.y - 6, 12, 12)
						.createUnion(new Rectangle2D.Double(endPoint.x - 6, endPoint.y - 6, 12, 12));
			}
			return tmp0.getBounds();
		} else
			return super.getClickArea();
	}

	@Override
	public Point2 getEndpoint(int x) {
		return null;
	}

	@Override
	public int getTypeId() {
		return 3;
	}

	@Override
	public PortAnimator getAnimator() {
		return springAnimator;
	}

	@Override
	public void setAnimator(PortAnimator a) {
		this.springAnimator = a;
	}

	public PortAnimator springAnimator;

	/** The screen end points of the segment, as the segment tracer reports them (p1, p2). */
	Point2 startPoint = p1, endPoint = p2;

	private Vec lineVec = new Vec(0, 0, 0);

}
