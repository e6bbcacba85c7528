package de.telnetec.api;

import de.telnetec.math.Point2;
import de.telnetec.proguard.API;

/**
 * Told the screen ends of a line or segment once the renderer has drawn it, so that a view can
 * place its labels and hit areas on what is visible.
 */
@API
public interface SegmentListener extends VectorParam {

	void onSegment(Point2 start, Point2 end, boolean reverse);

	void onSegmentInfo(boolean ok, double alen, double angle, double t, double radius, double dist);

	/**
	 * The name under which the renderer reports a drawn segment.
	 */
	default void segmentDrawn(Point2 start, Point2 end, boolean reverse) {
		onSegment(start, end, reverse);
	}
}
