package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.API;

/**
 * A point of the construction as the plug-in API hands it to the drawing methods.
 */
@API
public class CPoint {

	public final PGPoint point;

	public CPoint(PGPoint point) {
		this.point = point;
	}

	/**
	 * The homogeneous coordinates of the point.
	 */
	@API
	public Vec getVec() {
		return point.vec;
	}
}
