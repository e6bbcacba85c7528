package de.telnetec.math;

import scribble.Numeric;

import java.io.Serializable;

/**
 * Matrix of Complex entries. Follows the common use row|column.
 * |--------
 * |   M_11  M_12
 * |   M_21  M_22
 * |--------
 */

public final class ComplexMatrix2 implements Numeric, Copyable,
        Interpolable, Serializable {

	/**
	 * Entries.
	 */
	public double re00, im00, re10, im10, re01, im01, re11, im11;

	/**
	 * Non-zero marks the matrix as invalid.
	 */
	public int state;

	/**
	 * Precalculated matrices for common use cases.
	 */
	public static final ComplexMatrix2 IDENTITY = new ComplexMatrix2(1, 1, 0);

	/**
	 * First row holds -1 in both columns; the second row is zero.
	 */
	public static final ComplexMatrix2 NEG_ROW = new ComplexMatrix2(-1, -1, 0, 0);

	/**
	 * Tolerance for isNearZeroStrict, isNearZeroReduced and isNotNearZero.
	 */
	public static final double EPSILON_SMALL = 1e-10;

	/**
	 * Looser tolerance, used only by isNearZeroLoose.
	 */
	public static final double EPSILON = 1e-06;


	/**
	 * Just an empty matrix.
	 */
	public ComplexMatrix2() {
	}

	/**
	 * Returns true regardless of state; state is only read by toString and equalsMatrix.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	/**
	 * New matrix of real entries given by value
	 * 
	 * @param m00
	 * @param m01
	 * @param m10
	 * @param m11
	 */
	public ComplexMatrix2(double m00, double m01, double m10, double m11) {
		// Arguments are in row order; imaginary parts keep their default zero.
		re00 = m00;
		re01 = m01;
		re10 = m10;
		re11 = m11;
		state = 0;
	}

	/**
	 * Symmetric real matrix; both off-diagonal entries get half of m01.
	 * 
	 * @param m00
	 * @param m11
	 * @param m01
	 */

	public ComplexMatrix2(double m00, double m11, double m01) {
		// Diagonal comes first, then the full off-diagonal sum, e.g. (2, 3, 4) gives [[2, 2], [2,
		// 3]].
		re00 = m00;
		re10 = re01 = m01 / 2;
		re11 = m11;
		state = 0;

	}

	/**
	 * Arguments are in row order: o01 is row 0, column 1.
	 */
	public ComplexMatrix2(Complex o00, Complex o01, Complex o10, Complex o11) {
		re00 = o00.real;
		re01 = o01.real;
		re10 = o10.real;
		re11 = o11.real;
		im00 = o00.imag;
		im01 = o01.imag;
		im10 = o10.imag;
		im11 = o11.imag;
		state = 0;

	}

	/**
	 * a becomes the first column and b the second, so a.secondReal lands in re10.
	 */
	public ComplexMatrix2(Vec2 a, Vec2 b) {
		re00 = a.firstReal;
		re01 = b.firstReal;
		re10 = a.secondReal;
		re11 = b.secondReal;
		im00 = a.firstImag;
		im01 = b.firstImag;
		im10 = a.secondImag;
		im11 = b.secondImag;
		state = 0;

	}

	public ComplexMatrix2 setEntriesFromComplex(Complex o00, Complex o01,
	        Complex o10, Complex o11) {
		re00 = o00.real;
		re01 = o01.real;
		re10 = o10.real;
		re11 = o11.real;
		im00 = o00.imag;
		im01 = o01.imag;
		im10 = o10.imag;
		im11 = o11.imag;
		state = 0;

		return this;
	}

	/**
	 * a and b become the first and second columns; their z components are not read.
	 */
	public ComplexMatrix2 setEntriesFromVec(Vec a, Vec b) {
		re00 = a.x;
		re01 = b.x;
		re10 = a.y;
		re11 = b.y;
		im00 = a.xImag;
		im01 = b.xImag;
		im10 = a.yImag;
		im11 = b.yImag;
		state = 0;
		return this;
	}

	/**
	 * Copy Constructor
	 * 
	 * @param a
	 */
	public ComplexMatrix2(ComplexMatrix2 a) {
		assign(a);
	}

	// Copyable ------------------
	@Override
	public void copyFrom(Copyable a) {
		// Throws ClassCastException for any other Copyable.
		assign((ComplexMatrix2) a);
	}

	/**
	 * Copies this matrix into the given one.
	 */
	@Override
	public void copyTo(Object a) {
		final ComplexMatrix2 that = (ComplexMatrix2) a;
		that.assign(this);
	}

	@Override
	public void copyFromObject(Object object2) {
		assign((ComplexMatrix2) object2);
	}

	// ---------

	/**
	 * Set to new values.
	 * 
	 * @param o00
	 * @param m00
	 * @param o10
	 * @param m10
	 * @param o01
	 * @param m01
	 * @param o11
	 * @param m11
	 * @return
	 */
	public ComplexMatrix2 setAll(double o00, double m00, double o10, double m10,
	        double o01, double m01, double o11, double m11) {
		// Arguments come as (real, imag) pairs in column order: 00, 10, 01, 11.
		re00 = o00;
		re01 = o01;
		re10 = o10;
		re11 = o11;
		im00 = m00;
		im01 = m01;
		im10 = m10;
		im11 = m11;
		state = 0;

		return this;
	}

	public ComplexMatrix2 assign(ComplexMatrix2 a) {
		re00 = a.re00;
		re01 = a.re01;
		re10 = a.re10;
		re11 = a.re11;

		im00 = a.im00;
		im01 = a.im01;
		im10 = a.im10;
		im11 = a.im11;
		// The validity flag is copied along with the entries.
		state = a.state;
		return this;
	}

	public ComplexMatrix2 setZero() {
		re00 = 0;
		re01 = 0;
		re10 = 0;
		re11 = 0;
		im00 = 0;
		im01 = 0;
		im10 = 0;
		im11 = 0;
		// A zeroed matrix is flagged invalid (state 1), unlike one built by the constructors.
		state = 1;
		return this;
	}

	public ComplexMatrix2 setFromVec2(Vec2 b) {
		re00 = b.firstReal;
		re01 = 0;
		re10 = 0;
		re11 = b.secondReal;
		im00 = b.firstImag;
		im01 = 0;
		im10 = 0;
		im11 = b.secondImag;
		// Builds a diagonal matrix; the vector's degenerate flag becomes the validity flag.
		state = b.degenerate;
		return this;
	}

	// Comparison
	@Override
	public boolean isEqualTo(Copyable c) {
		if (c instanceof ComplexMatrix2) {
			return equalsMatrix((ComplexMatrix2) c);
		} else {
			return false;
		}
	}

	public boolean equalsMatrix(ComplexMatrix2 s) {
		// Exact comparison that includes state; a NaN entry makes the result false even against
		// itself.
		return re00 == s.re00 && re01 == s.re01 && re10 == s.re10
		        && re11 == s.re11 && im00 == s.im00 && im01 == s.im01
		        && im10 == s.im10 && im11 == s.im11 && state == s.state;
	}

	/**
	 * Copy of this matrix.
	 */
	@Override
	public Object clone() {
		// Built through the copy constructor, so state is copied too.
		return new ComplexMatrix2(this);
	}

	@Override
	public boolean matchesObject(Object a) {
		// Unlike isEqualTo, a non-ComplexMatrix2 argument throws ClassCastException.
		return equalsMatrix((ComplexMatrix2) a);
	}

	// ----------
	// operations
	/**
	 * Multiply this Matrix with Matrix b.
	 * 
	 * @param b
	 * @return this matrix, modified
	 */
	public ComplexMatrix2 multiplyBy(ComplexMatrix2 b) {

		/**
		 * Results are buffered in locals since the entries are overwritten in place.
		 */
		final double res00 = re00 * b.re00 + re01 * b.re10 - im00 * b.im00 - im01
		        * b.im10;
		final double res10 = re00 * b.im00 + re01 * b.im10 + im00 * b.re00 + im01
		        * b.re10;
		final double res20 = re10 * b.re00 + re11 * b.re10 - im10 * b.im00 - im11
		        * b.im10;
		final double res30 = re10 * b.im00 + re11 * b.im10 + im10 * b.re00 + im11
		        * b.re10;
		final double res01 = re00 * b.re01 + re01 * b.re11 - im00 * b.im01 - im01
		        * b.im11;
		final double res11 = re00 * b.im01 + re01 * b.im11 + im00 * b.re01 + im01
		        * b.re11;
		final double res21 = re10 * b.re01 + re11 * b.re11 - im10 * b.im01 - im11
		        * b.im11;
		final double res31 = re10 * b.im01 + re11 * b.im11 + im10 * b.re01 + im11
		        * b.re11;

		// Every product is computed before any field is written, so b may be this, e.g. for
		// squaring. Locals ending in 0 hold column 0 and those ending in 1 hold column 1. res0x
		// and res1x hold the real and imaginary parts of row 0; res2x and res3x hold those of row
		// 1. state is left unchanged.
		re00 = res00;
		re01 = res01;
		re10 = res20;
		re11 = res21;
		im00 = res10;
		im01 = res11;
		im10 = res30;
		im11 = res31;

		return this;
	}

	/**
	 * Calculation of the complex outer product of two 2vecs a*transpose(b).
	 * 
	 * 
	 * @param a
	 * @param b
	 * @return
	 */

	public ComplexMatrix2 setProduct(Vec2 a, Vec2 b) {
		// a times the plain transpose of b; neither vector is conjugated, and state is left
		// unchanged.
		re00 = a.firstReal * b.firstReal - a.firstImag * b.firstImag;
		re10 = a.secondReal * b.firstReal - a.secondImag * b.firstImag;
		re01 = a.firstReal * b.secondReal - a.firstImag * b.secondImag;
		re11 = a.secondReal * b.secondReal - a.secondImag * b.secondImag;

		im00 = a.firstReal * b.firstImag + a.firstImag * b.firstReal;
		im10 = a.secondReal * b.firstImag + a.secondImag * b.firstReal;
		im01 = a.firstReal * b.secondImag + a.firstImag * b.secondReal;
		im11 = a.secondReal * b.secondImag + a.secondImag * b.secondReal;

		return this;
	}

	/**
	 * Inner transpose of this Matrix, modified in place.
	 */
	public ComplexMatrix2 transpose() {
		// Swaps only the off-diagonal entries; nothing is conjugated. transposeBlocks has the same
		// effect.
		double a = re10;
		re10 = re01;
		re01 = a;

		a = im10;
		im10 = im01;
		im01 = a;

		return this;
	}

	/**
	 * Add the Matrix b to this Matrix.
	 * 
	 * @param b
	 * @return this matrix, modified.
	 */
	// add
	public ComplexMatrix2 add(ComplexMatrix2 b) {

		// state is not combined. b may be this, which doubles every entry.
		re00 += b.re00;
		re01 += b.re01;
		re10 += b.re10;
		re11 += b.re11;

		im00 += b.im00;
		im01 += b.im01;
		im10 += b.im10;
		im11 += b.im11;

		return this;
	}

	/**
	 * Subtract the Matrix b from this Matrix.
	 * 
	 * @param b
	 * @return this matrix, modified.
	 */
	public ComplexMatrix2 subtract(ComplexMatrix2 b) {
		re00 -= b.re00;
		re01 -= b.re01;
		re10 -= b.re10;
		re11 -= b.re11;

		im00 -= b.im00;
		im01 -= b.im01;
		im10 -= b.im10;
		im11 -= b.im11;

		return this;
	}

	/**
	 * Subtract c from the diagonal entries of this Matrix.
	 * 
	 * @param c
	 * @return this matrix, modified.
	 */
	public ComplexMatrix2 subtractComplex(Complex c) {
		// Computes M - cI; the off-diagonal entries are untouched.
		re00 -= c.real;
		re11 -= c.real;
		im00 -= c.imag;
		im11 -= c.imag;

		return this;
	}

	/*
	 * Replace this Matrix by its sum with its transpose.
	 */
	public ComplexMatrix2 symmetrize() {

		// Computes M + M^T: the diagonal doubles and both off-diagonal entries become their sum,
		// e.g. [[1,2],[3,4]] becomes [[2,5],[5,8]].
		re00 += re00;
		re11 += re11;
		im00 += im00;
		im11 += im11;

		re01 += re10;
		re10 = re01;
		im01 += im10;
		im10 = im01;

		return this;
	}

	/**
	 * Multiply all entries of this Matrix by com.
	 * 
	 * @param com
	 * @return this matrix, multiplied.
	 */
	public ComplexMatrix2 multiplyByComplex(Complex com) {

		// Each real part goes to a local first because the imaginary part still reads the old real
		// value.
		final double reRes0 = re00 * com.real - im00 * com.imag;
		final double imRes0 = re00 * com.imag + im00 * com.real;
		re00 = reRes0;
		im00 = imRes0;

		final double reRes1 = re10 * com.real - im10 * com.imag;
		final double imRes1 = re10 * com.imag + im10 * com.real;
		re10 = reRes1;
		im10 = imRes1;

		final double reRes2 = re01 * com.real - im01 * com.imag;
		final double imRes2 = re01 * com.imag + im01 * com.real;
		re01 = reRes2;
		im01 = imRes2;

		final double reRes3 = re11 * com.real - im11 * com.imag;
		final double imRes3 = re11 * com.imag + im11 * com.real;
		re11 = reRes3;
		im11 = imRes3;

		return this;
	}

	/**
	 * Multiply all entries of this Matrix by the complex number re + i*im.
	 * 
	 * @param re
	 * @param im
	 * @return this matrix, multiplied.
	 */
	public ComplexMatrix2 multiplyByComplexParts(double re, double im) {

		final double reRes0 = re00 * re - im00 * im;
		final double imRes0 = re00 * im + im00 * re;
		re00 = reRes0;
		im00 = imRes0;

		final double reRes1 = re10 * re - im10 * im;
		final double imRes1 = re10 * im + im10 * re;
		re10 = reRes1;
		im10 = imRes1;

		final double reRes2 = re01 * re - im01 * im;
		final double imRes2 = re01 * im + im01 * re;
		re01 = reRes2;
		im01 = imRes2;

		final double reRes3 = re11 * re - im11 * im;
		final double imRes3 = re11 * im + im11 * re;
		re11 = reRes3;
		im11 = imRes3;

		return this;
	}

	/**
	 * Simple scaling of matrix this by simple factor f
	 * 
	 * @param f
	 */
	public ComplexMatrix2 scale(double f) {
		// Real factor, so real and imaginary parts scale independently.
		re00 *= f;
		re10 *= f;
		re01 *= f;
		re11 *= f;
		im00 *= f;
		im10 *= f;
		im01 *= f;
		im11 *= f;
		return this;
	}

	/**
	 * ToString of the Matrix.
	 * 
	 * @return Matrix as String with entries stringified .
	 */
	@Override
	public String toString() {
		// A nonzero state only appends " invalid"; the entries print the same way.
		if (state == 0) {

			return "[[" + re00 + "+i*" + im00 + " , " + re01 + "+i*" + im01 + "]\n "
			        + "[" + re10 + "+i*" + im10 + " , " + re11 + "+i*" + im11 + "]]";
		}
		return "[[" + re00 + "+i*" + im00 + " , " + re01 + "+i*" + im01 + "]\n "
		        + "[" + re10 + "+i*" + im10 + " , " + re11 + "+i*" + im11 + "]] invalid";

	}

	public String toText() {
		return "[]";
	}

	// ------------
	// measures
	/**
	 * Returns simple trace: a00+a11
	 * 
	 * @return value of trace
	 */
	public double trace() {
		// Only the real part of the trace; imagTrace gives the imaginary part.
		return re00 + re11;
	}

	public double imagTrace() {
		return im00 + im11;
	}

	public boolean isNearZeroLoose() {

		// Checks only the imaginary parts, so it tests for a nearly real matrix. The bounds are
		// strict: a value of exactly ±EPSILON fails, and so does NaN.
		return ComplexMatrix2.EPSILON > im00
		        && im00 > -ComplexMatrix2.EPSILON
		        && ComplexMatrix2.EPSILON > im10
		        && im10 > -ComplexMatrix2.EPSILON
		        && ComplexMatrix2.EPSILON > im01
		        && im01 > -ComplexMatrix2.EPSILON
		        && ComplexMatrix2.EPSILON > im11
		        && im11 > -ComplexMatrix2.EPSILON;
	}

	public boolean isNearZeroStrict() {
		// All eight components must lie strictly inside ±EPSILON_SMALL.
		return ComplexMatrix2.EPSILON_SMALL > im00
		        && im00 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > im10
		        && im10 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > im01
		        && im01 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > im11
		        && im11 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re00
		        && re00 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re10
		        && re10 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re01
		        && re01 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re11
		        && re11 > -ComplexMatrix2.EPSILON_SMALL;
	}

	public boolean isNearZeroReduced() {
		// Same as isNearZeroStrict but skips entry 01, both real and imaginary.
		return ComplexMatrix2.EPSILON_SMALL > im00
		        && im00 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > im10
		        && im10 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > im11
		        && im11 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re00
		        && re00 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re10
		        && re10 > -ComplexMatrix2.EPSILON_SMALL
		        && ComplexMatrix2.EPSILON_SMALL > re11
		        && re11 > -ComplexMatrix2.EPSILON_SMALL;
	}

	// -------------------
	// Utility
	static final boolean isNotNearZero(double a, double b) {
		// True if either part lies outside ±EPSILON_SMALL. A NaN part fails both comparisons and
		// counts as near zero.
		return a > ComplexMatrix2.EPSILON_SMALL || a < -ComplexMatrix2.EPSILON_SMALL
		        || b > ComplexMatrix2.EPSILON_SMALL
		        || b < -ComplexMatrix2.EPSILON_SMALL;
	}

	public ComplexMatrix2 transposeBlocks() {
		final double reTmp1 = re01;
		final double imTmp1 = im01;

		final double reTmp2 = re10;
		final double imTmp2 = im10;

		re10 = reTmp1;
		im10 = imTmp1;

		re01 = reTmp2;
		im01 = imTmp2;

		return this;
	}

	private static final Complex TMP_COMPLEX = new Complex();

	private static final Vec ZERO_VEC = new Vec(0, 0, 0);

	private static final ComplexMatrix2 TMP_A = new ComplexMatrix2();

	private static final ComplexMatrix2 TMP_B = new ComplexMatrix2();

	// -------
	// Interface Interpolable

	@Override
	public void interpolate(Interpolable a, Interpolable b, Complex c) {
		// Both endpoints must be ComplexMatrix3 instances. Entrywise the result is (1 - c)*start +
		// c*end with complex c, so c = 0 gives start and c = 1 gives end. state is not touched.
		final ComplexMatrix3 start = (ComplexMatrix3) a, end = (ComplexMatrix3) b;
		re00 = (1 - c.real) * start.r00 + c.imag * start.i00 + c.real * end.r00
		        - c.imag * end.i00;
		im00 = (1 - c.real) * start.i00 - c.imag * start.r00 + c.real * end.i00
		        + c.imag * end.r00;
		re10 = (1 - c.real) * start.r10 + c.imag * start.i10 + c.real * end.r10
		        - c.imag * end.i10;
		im10 = (1 - c.real) * start.i10 - c.imag * start.r10 + c.real * end.i10
		        + c.imag * end.r10;
		re01 = (1 - c.real) * start.r01 + c.imag * start.i01 + c.real * end.r01
		        - c.imag * end.i01;
		im01 = (1 - c.real) * start.i01 - c.imag * start.r01 + c.real * end.i01
		        + c.imag * end.r01;
		re11 = (1 - c.real) * start.r11 + c.imag * start.i11 + c.real * end.r11
		        - c.imag * end.i11;
		im11 = (1 - c.real) * start.i11 - c.imag * start.r11 + c.real * end.i11
		        + c.imag * end.r11;

	}

	// -------------------------
	// Interface-Numeric.
	@Override
	public Numeric newInstance() {
		return new ComplexMatrix2();
	}

	@Override
	public void clearState() {
		/**
		 * Nothing to do.
		 */
	}

	@Override
	public Copyable copy() {
		// Goes through copyFrom, so the copy also carries the validity flag.
		final Copyable newMatrix = new ComplexMatrix2();
		newMatrix.copyFrom(this);
		return newMatrix;
	}
}
