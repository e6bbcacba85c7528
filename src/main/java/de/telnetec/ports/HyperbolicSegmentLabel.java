package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * The labelled segment of a hyperbolic port. In the port's Klein model a segment is the chord
 * between its end points, so it is drawn like a Euclidean one, and its label is laid out beside
 * that chord.
 */
public class HyperbolicSegmentLabel extends SegmentLabel {

	public HyperbolicSegmentLabel(PGElement element, ViewPort port) {
		super(element, port);
	}

	/**
	 * The label may lie anywhere in the view, which has no page margin; one laid past the end of
	 * the chord, outside the disk, as a line's label at its end, stays at that end of the chord.
	 */
	@Override
	public void drawOverlay(Graphics2D g) {
		if (element.getStyle().isLabelVisible()) {
			layoutLabel(0, element.getStyle(), (PGFlat) getElement());
			DiskModel disk = ((HyperbolicPort) port).model;
			if (originPoint.distance(disk.center) > disk.radius)
				endMarkPoint.setLocation(originPoint.distance(start) < originPoint.distance(end) ? start : end);
		}
		super.drawOverlay(g);
	}

	/**
	 * The visible part of the line is the chord that it cuts from the disk, as the renderer draws a
	 * line; a line that misses the disk has none.
	 */
	@Override
	protected void clipToPage(double clip_l, double clip_r, double clip_b) {
		Vec l = ((PGFlat) element).coords;
		double a = l.x, b = l.y, c = l.z, n = a * a + b * b, d = n - c * c;
		if (d <= 0)
			return;
		double x = -a * c / n, y = -b * c / n, h = Math.sqrt(d) / n;
		port.mapVecToPoint(new Vec(x - b * h, y + a * h, 1), start);
		port.mapVecToPoint(new Vec(x + b * h, y - a * h, 1), end);
		hasVisibleSegment = true;
	}
}
