/*
 * Draws a label mark for an arc element in a spherical view and handles picking and dragging that
 * label. The view's disc is given by parentPort.matrixPort.pixelRadius and origin. setArc stores
 * the arc's rotation (angle, ratio), x stretch (tolerance) and angular bounds (radius, spacing),
 * which layoutLabel, isInsideArc and angleOf all read. render derives normalVec from the element's
 * coordinates, and hitTest, onDrag and onRelease dot the clicked point with it, so render must run
 * before them. onRelease records the click side in dragOffset, and onDrag compares the new side
 * against it to set projector.mirrored.
 */
package de.telnetec.ports;

import de.telnetec.api.SegmentListener;
import de.telnetec.controls.FontCache;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class ArcPort extends AbstractLinePort implements SegmentListener{

	/**
	 * When set, the arc covers the angles outside the interval from radius to spacing instead of
	 * inside it.
	 */
	private boolean reversed;
	private Vec pointVec;
	private Vec clickVec;
	private Vec normalVec;
	private Vec centerVec;
	private Complex complex;

	/**
	 * Second point just past the label position, used only to get the arc's direction there.
	 */
	private de.telnetec.math.Point2 endPoint3;

	/**
	 * Signed dot product of the last release point with normalVec, negated when the label was
	 * mirrored; onDrag tests its sign.
	 */
	private double dragOffset;

	private static final double PI = Math.PI;

	boolean active;

	private SphericalPort parentPort;

	public ArcPort (PGElement g, SphericalPort port) {
		super(g, port);
		this.pointVec = new Vec(0.0,0.0, 0.0);
		this.clickVec = new Vec(0.0,0.0, 0.0);
		this.normalVec = new Vec(0.0,0.0, 0.0);
		this.centerVec = new Vec(0.0,0.0, 0.0);
		this.complex = new Complex();
		this.parentPort = port;
		this.endPoint3 = new de.telnetec.math.Point2();
		this.endMarkPoint = new de.telnetec.math.Point2();
		this.originPoint = new de.telnetec.math.Point2();
		// The element must be a PGFlat; its labelPos becomes the projector that holds the label's
		// position along the arc.
		this.projector= ((PGFlat)element).labelPos;
	}


	@Override
	public ElementPainter takeFadeSource() {
		// The new painter shares element and port but gets fresh scratch vectors, dragOffset and
		// reversed.
		return new ArcPort(element,(SphericalPort)port);
	}

	private void layoutLabel(StyleAttributes attrs) {

		double radius = parentPort.matrixPort.pixelRadius;
		double centerX = parentPort.matrixPort.origin.x;
		double centerY = parentPort.matrixPort.origin.y;

		projector.alignTo(((PGFlat)element).coords);
		offset = projector.offset + attrs.thickness;
		// param is the label position along the arc, normally 0 to 1, mapped below onto an angle
		// between the bounds radius and spacing. For sign 1 and not reversed, with radius 0.5,
		// spacing 2.5 and param 0.25, pos = 2.0 * 0.25 + 0.5 = 1.0.
		double param = projector.getPosition(skipDraw);

		double pos = 0;
		if (projector.sign == 1) {
			if (!reversed) {
				pos = ((this.spacing - this.radius) * param) + this.radius;
			}
			else {
				// Reversed arcs run through the complementary range, and a negative result is
				// lifted by PI: radius 1, spacing 2 and param 0.5 give about -0.071, then about
				// 3.071.
				pos = ((this.radius - this.spacing + PI) * param) + this.spacing - PI;
				if (pos < 0) pos += PI;
			}
		}
		else {
			if (!reversed) {
				pos = ((this.radius - this.spacing) * param) + this.spacing;
			}
			else {
				// With sign -1 the parameter runs backwards, so 1 - param is used.
				pos = ((this.radius - this.spacing + PI) * (1 - param)) + this.spacing - PI;
				if (pos < 0) pos += PI;
			}
		}

		// This is a point on a circle of pixel radius. It is rotated by (ratio, angle), with its x
		// part stretched by tolerance, to give the label's anchor on the drawn arc.
		double nextdx = radius * Math.sin(pos);
		double nextdy = radius * Math.cos(pos);

		// Position of the mark on the arc
		endMarkPoint.set(ratio * nextdx * tolerance - angle * nextdy + centerX,
		               angle * nextdx * tolerance + ratio * nextdy + centerY);

		// Determine the direction of the mark by positioning a point slightly past it
		nextdx = radius * Math.sin(pos + 0.0001);
		nextdy = radius * Math.cos(pos + 0.0001);
		endPoint3.set(ratio * nextdx * tolerance - angle * nextdy + centerX,
		            angle * nextdx * tolerance + ratio * nextdy + centerY);
		originPoint.set(endMarkPoint);
		// (dx, dy) is the chord toward endPoint3 turned by a quarter turn, so after normalising it
		// points across the arc at the label.
		dy = endMarkPoint.x()-endPoint3.x();
		dx = -(endMarkPoint.y()-endPoint3.y());

		length = Math.sqrt(dx*dx+dy*dy);
		dx /= length;
		dy /= length;

		offset = projector.offset+attrs.thickness;

		// Offset of the anchor from the disc center, compared below with pixelRadius squared less
		// 100 to detect the rim.
		double onthecirclex = endMarkPoint.x() - parentPort.matrixPort.origin.x;
		double onthecircley = endMarkPoint.y() - parentPort.matrixPort.origin.y;

		// Near the rim: snap the mark onto the circle and pick the quadrant
		if ((onthecirclex*onthecirclex+onthecircley*onthecircley) > (parentPort.matrixPort.pixelRadius * parentPort.matrixPort.pixelRadius - 100)) {
			double len = Math.sqrt(onthecirclex*onthecirclex+onthecircley*onthecircley);
			endMarkPoint.set(onthecirclex/len * radius + centerX,
			               onthecircley/len * radius + centerY);
			// Quadrant rule: right and above gives 0, right and below gives 1, left and below
			// gives 2, left and above gives 3 (screen y grows downward).
			this.lineType = (onthecirclex>0)? (onthecircley<0)? 0: 1 : (onthecircley<0)? 3: 2;
		} else {
			// Inside the disc, the choice between 0 and 1 follows the sign of dx*dy.
			this.lineType = (dx*dy<0)? 0: 1;
			// projector.mirrored selects the side of the arc. A mismatch moves the label to the left-hand
			// cases 2 or 3.
			if (projector.mirrored != (dx*projector.sign>0 || (dx*dx < 0.000001 && dy*projector.sign > 0)))
				this.lineType+=2;
		}
		float wth=0, x=0, y=0;
		if (element.getLabel() != null) {
			// Label width plus an offset margin on each side; it stays 0 without a label, so cases
			// 2 and 3 then shift only by offset.
			wth = (float)FontCache.labelMetrics.stringWidth(element.getLabel()) + 2*offset;
		}
		// Cases 0 and 3 put the text above the anchor and cases 1 and 2 below it; cases 2 and 3
		// also move it left by its width plus offset, so the text ends just left of the anchor.
		switch (lineType) {
		case (0): {
			x = offset;
			y = -FontCache.labelDescent-offset;
			break;
		}
		case (1): {
			x = offset;
			y = FontCache.labelAscent+offset;
			break;
		}
		case (2): {
			x = -wth + offset;
			y = FontCache.labelAscent+offset;
			break;
		}
		case (3): {
			x = -wth + offset;
			y = -FontCache.labelDescent-offset;
			break;
		}
		}

		// endMarkPoint ends up as the label's text origin, which hitTestAlt tests against.
		endMarkPoint.translate(x, y);
	}

	@Override
	public void render() {
		super.render();
		// Only x, y and their imaginary parts are scaled by matrixPort.scale; z is left as is. The
		// result is mapped back through the inverse matrix and normalised into normalVec.
		centerVec.set(((PGFlat)element).coords);
		double factor = parentPort.matrixPort.scale;

		centerVec.x     *= factor;
		centerVec.y     *= factor;
		centerVec.xImag *= factor;
		centerVec.yImag *= factor;

		parentPort.matrixPort.map.inverseTransform(centerVec, normalVec);
		normalVec.normalizeLength();
	}

	@Override
	public void drawOverlay(Graphics2D g) {
		StyleAttributes attrs = element.getStyle();

		if (attrs.dotted) {
			// The label is laid out only for dotted styles, and drawn only when the element is
			// traced as well.
			layoutLabel(attrs);
		}
		// only a laid-out label, beside an arc that this view draws
		if (traced && attrs.dotted)
			super.drawOverlay(g);
	}

	private boolean isInsideArc(int x, int y) {
		double radius = parentPort.matrixPort.pixelRadius;
		double centerX = parentPort.matrixPort.origin.x;
		double centerY = parentPort.matrixPort.origin.y;

		// Angle of the pixel's rotated y offset on a unit scale. Outside -1..1 acos yields NaN, so
		// both branches below then return false.
		double theta = Math.acos(
		                       (-(x - centerX) * angle +
		                       (y - centerY) * ratio)
		               / radius);

		return reversed ?
		       theta < this.radius || theta > spacing :
		       theta > this.radius && theta < spacing;

	}

	@Override
	public boolean hitTest(int x, int y) {
		// When skipDraw is set, clicks outside the arc's angular range miss before any vector
		// work.
		if ((skipDraw)&&(!isInsideArc(x, y))) return false;
		if (!isVisibleAtScale()) return false;

		port.mapVecFromPixel(x,y,this.clickVec);
		double factor = parentPort.matrixPort.scale;
		// The click vector is divided by scale, inverse-transformed and dotted with normalVec; a
		// hit needs the dot's magnitude below 0.03 and enabled set.
		this.clickVec.x     /= factor;
		this.clickVec.y     /= factor;
		this.clickVec.xImag /= factor;
		this.clickVec.yImag /= factor;
		parentPort.matrixPort.map.inverseTransform(this.clickVec, this.pointVec);
		this.complex.setDot(this.pointVec, this.normalVec);

		double dist = Math.sqrt(complex.absSquared());
		dist = (dist>0)?dist:-dist;

		return this.enabled && dist < .03;
	}

	@Override
	public boolean hitTestAlt(int x, int y) {
		int endx = (int)endMarkPoint.x();
		int endy = (int)endMarkPoint.y();

		int labelWidth = (element.getLabel() != null) ? FontCache.labelMetrics.stringWidth(element.getLabel()) : 0;
		// Hit box: from 5 pixels left of the anchor to 5 pixels past the label width, and from
		// ascent+5 above to descent+5 below. Only dotted labels can be hit.
		return (element.getStyle().dotted && endx - x < 5 && x - endx < labelWidth+5 && y-endy < FontCache.labelDescent+5  && endy-y < FontCache.labelAscent+5);
	}

	private double angleOf(double x, double y) {

		double radius = parentPort.matrixPort.pixelRadius;
		double centerX = parentPort.matrixPort.origin.x;
		double centerY = parentPort.matrixPort.origin.y;

		double sin = -((x - centerX) / radius)*angle +
		             ((y - centerY) / radius)*ratio;

		sin = sin > 1 ? 1 : sin < -1 ? -1 : sin;

		// The clamped sine maps to 0..1: sin 1 gives 0, sin 0 gives 0.5, sin -1 gives 1. Sign -1
		// then reverses it.
		double pos = (-Math.asin(sin) + PI/2) / PI;

		if (projector.sign == -1) {
			pos = 1 - pos;
		}

		if (pos < 0) pos += 1;

		return pos;
	}

	@Override
	public void onDrag(int x, int y) {
		port.mapVecFromPixel(x,y, this.clickVec);

		double factor = parentPort.matrixPort.scale;
		this.clickVec.x     /= factor;
		this.clickVec.y     /= factor;
		this.clickVec.xImag /= factor;
		this.clickVec.yImag /= factor;

		parentPort.matrixPort.map.inverseTransform(this.clickVec, this.pointVec);
		this.complex.setDot(this.pointVec, this.normalVec);
		// Mirrored when the click now lies on the other side of the arc from the one dragOffset
		// recorded at the last release; with dragOffset 0 it is false.
		projector.mirrored = (dragOffset * complex.real < 0);

		double pos = angleOf(x,y);

		// Clamped again so the projector only gets values from 0 to 1.
		pos = pos > 1 ? 1 : pos < 0 ? 0 : pos;

		projector.setPosition(pos,skipDraw);
	}

	@Override
	public void onRelease(int x, int y) {
		port.mapVecFromPixel(x, y, this.clickVec);

		double factor = parentPort.matrixPort.scale;
		this.clickVec.x     /= factor;
		this.clickVec.y     /= factor;
		this.clickVec.xImag /= factor;
		this.clickVec.yImag /= factor;

		parentPort.matrixPort.map.inverseTransform(this.clickVec, this.pointVec);
		this.complex.setDot(this.pointVec, this.normalVec);

		dragOffset = complex.real;
		if (projector.mirrored) {
			// Stored relative to the current mirroring, so onDrag changes mirrored only when the
			// pointer crosses to the other side.
			dragOffset = -dragOffset;
		}
	}

	@Override
	public void setArc(boolean rev, double angle, double ratio, double radius, double spacing, double tolerance) {
		// Plain setter; the new bounds take effect at the next layoutLabel, hitTest or drag.
		this.reversed = rev;
		this.angle = angle;
		this.ratio = ratio;
		this.tolerance = tolerance;
		this.radius = radius;
		this.spacing = spacing;
	}
}
