package de.telnetec.math;

/**
 * Angle helpers.
 */
public final class Angles {

	private Angles() {
	}

	/**
	 * The polar angle of (x, y), in [start, start + 2 pi).
	 */
	public static double polarAngle(double x, double y, double start) {
		double angle = Math.atan2(y, x) - start;
		angle -= 2 * Math.PI * Math.floor(angle / (2 * Math.PI));
		return angle + start;
	}
}
