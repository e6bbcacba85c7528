package de.telnetec.math;

/**
 * A value that can be set to a point between two others of its class.
 */
public interface Interpolable {

	/**
	 * Sets this to (1 - t) * a + t * b, for a complex parameter t.
	 */
	default void interpolate(Interpolable a, Interpolable b, Complex t) {
		interpolateComplex(a, b, t);
	}

	default void interpolateComplex(Interpolable a, Interpolable b, Complex t) {
		interpolate(a, b, t);
	}
}
