package de.telnetec.math;

/**
 * Builds the complex 3x3 matrices of planar maps in homogeneous coordinates. A map is fixed by
 * four points and their images; fewer points are completed the way a basis completes its points:
 * a second point one unit to the right of the first, a fourth by turning the first edge a quarter
 * turn clockwise, a third as the corner opposite the first. So one point pair gives a translation,
 * two a similarity, three an affine and four a projective map.
 * <p>
 * The maps come in the forms their users take: {@code fromVectors}, the reflections and the basis
 * maps ({@code fromVector}, {@code fromVectors2..4}) give M transposed, with M p the image of p, as
 * a script reads a matrix (its toFormula lists the columns as rows) and a basis element keeps it;
 * {@code basisMatrix}, {@code fromPair} and {@code fromTriple} give the cofactors of the frame F of
 * the points, which the image functions combine into F_target F_source^-1.
 */
public class MatrixUtil {

	private static final Vec ORIGIN = new Vec(0, 0, 1);
	private static final Vec UNIT_X = new Vec(1, 0, 1);
	private static final Vec UNIT_DOWN = new Vec(0, -1, 1);

	protected MatrixUtil() {
	}

	/**
	 * The frame F of the points: it maps the unit points e1, e2, e3 to multiples of a, b, c and
	 * (1, 1, 1) to d.
	 */
	static ComplexMatrix3 frame(Vec a, Vec b, Vec c, Vec d) {
		ComplexMatrix3 frame = new ComplexMatrix3(a, b, c);
		Vec weights = new Vec(d).multiplyMatrixOther(new ComplexMatrix3().multiplyAdjoint(frame));
		return frame.multiplyRight(new ComplexMatrix3().setFromVec(weights));
	}

	/**
	 * The frame of one to four points, completed to four.
	 */
	static ComplexMatrix3 frame(Vec... given) {
		int n = given.length;
		Vec p = new Vec(given[0]).normalizeThird();
		Vec q = n > 1 ? given[1] : new Vec(p).add(new Vec(1, 0, 0));
		Vec s;
		if (n > 2) {
			s = given[n - 1];
		} else {
			Vec edge = new Vec(q).normalizeThird().subtract(p);
			s = new Vec(edge.y, edge.yImag, -edge.x, -edge.xImag, 0, 0).add(p);
		}
		Vec m = n == 4 ? given[2] : new Vec(q).normalizeThird().add(new Vec(s).normalizeThird()).subtract(p);
		return frame(p, q, m, s);
	}

	/**
	 * The map that takes from[i] to to[i], for one to four pairs: F_to F_from^-1.
	 */
	static ComplexMatrix3 map(Vec[] from, Vec[] to) {
		ComplexMatrix3 inverse = new ComplexMatrix3().multiplyAdjoint(frame(from)).swapParts();
		return frame(to).multiplyRight(inverse).normalizeSign();
	}

	public static ComplexMatrix3 basisMatrix(Vec a, Vec b, Vec c, Vec d) {
		return new ComplexMatrix3().multiplyAdjoint(frame(a, b, c, d));
	}

	public static ComplexMatrix3 fromPair(Vec p, Vec q) {
		return new ComplexMatrix3().multiplyAdjoint(frame(p, q));
	}

	public static ComplexMatrix3 fromTriple(Vec p, Vec q, Vec s) {
		return new ComplexMatrix3().multiplyAdjoint(frame(p, q, s));
	}

	/**
	 * The basis with origin p: the translation of the origin to p.
	 */
	public static ComplexMatrix3 fromVector(Vec p) {
		return map(new Vec[] { ORIGIN }, new Vec[] { p }).transpose();
	}

	/**
	 * The basis that takes the origin to p and (1, 0) to q.
	 */
	public static ComplexMatrix3 fromVectors2(Vec p, Vec q) {
		return map(new Vec[] { ORIGIN, UNIT_X }, new Vec[] { p, q }).transpose();
	}

	/**
	 * The basis that takes the origin to p, (1, 0) to q and (0, -1) to s.
	 */
	public static ComplexMatrix3 fromVectors3(Vec p, Vec q, Vec s) {
		return map(new Vec[] { ORIGIN, UNIT_X, UNIT_DOWN }, new Vec[] { p, q, s }).transpose();
	}

	/**
	 * The basis that takes the corners (0, 0), (1, 0), (1, -1), (0, -1) to p, q, m, s.
	 */
	public static ComplexMatrix3 fromVectors4(Vec p, Vec q, Vec m, Vec s) {
		return map(new Vec[] { ORIGIN, UNIT_X, new Vec(1, -1, 1), UNIT_DOWN }, new Vec[] { p, q, m, s })
				.transpose();
	}

	public static ComplexMatrix3 fromVectors(Vec from0, Vec to0) {
		return map(new Vec[] { from0 }, new Vec[] { to0 }).transpose();
	}

	public static ComplexMatrix3 fromVectors(Vec from0, Vec to0, Vec from1, Vec to1) {
		return map(new Vec[] { from0, from1 }, new Vec[] { to0, to1 }).transpose();
	}

	public static ComplexMatrix3 fromVectors(Vec from0, Vec to0, Vec from1, Vec to1, Vec from2, Vec to2) {
		return map(new Vec[] { from0, from1, from2 }, new Vec[] { to0, to1, to2 }).transpose();
	}

	public static ComplexMatrix3 fromVectors(Vec from0, Vec to0, Vec from1, Vec to1, Vec from2, Vec to2,
			Vec from3, Vec to3) {
		return map(new Vec[] { from0, from1, from2, from3 }, new Vec[] { to0, to1, to2, to3 }).transpose();
	}

	/**
	 * The half turn about the point p = (x, y, z): 2 p e3^T - z I.
	 */
	public static ComplexMatrix3 pointReflection(Vec p) {
		return new ComplexMatrix3().setFromVecProduct(p, new Vec(0, 0, 1)).scale(2)
				.subtractComplexDiagonal(new Complex(p.z, p.zImag)).transpose();
	}

	/**
	 * The reflection in the line l = (a, b, c): (a^2 + b^2) I - 2 (a, b, 0) l^T.
	 */
	public static ComplexMatrix3 lineReflection(Vec l) {
		Complex a = new Complex(l.x, l.xImag);
		Complex b = new Complex(l.y, l.yImag);
		Complex n = new Complex().sumOf(new Complex().productOf(a, a), new Complex().productOf(b, b));
		return new ComplexMatrix3().setFromVecProduct(new Vec(l.x, l.xImag, l.y, l.yImag, 0, 0), l).scale(2)
				.subtractComplexDiagonal(n).scale(-1).transpose();
	}
}
