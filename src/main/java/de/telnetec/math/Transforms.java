package de.telnetec.math;

/**
 * The basis maps of two and three points under the names the image functions use; see
 * {@link MatrixUtil}.
 */
public final class Transforms extends MatrixUtil {

	public static ComplexMatrix3 fromTwoPoints(Vec p, Vec q) {
		return fromPair(p, q);
	}

	public static ComplexMatrix3 fromThreePoints(Vec p, Vec q, Vec s) {
		return fromTriple(p, q, s);
	}
}
