/*
 * Holds a pair of complex numbers, firstReal + i*firstImag and secondReal + i*secondImag, plus a
 * degenerate flag, and serves as a formula value through Expression, as a copyable numeric slot
 * and as an interpolation target. Nearly every mutator changes the receiver in place and returns
 * it, so calls chain, e.g. setFromComplex(a, b).normalize(). Most setters clear the degenerate
 * flag. divideComplex, the divide-by-entry methods and the normalizations fall back to zeroing the
 * pair with degenerate set to 1 when their divisor is zero or too small. Arithmetic such as add or
 * scale leaves the flag alone.
 */
package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.proguard.Load;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.ListValue;

import java.text.DecimalFormat;

@Load
public final class Vec2 implements
		Numeric, Copyable, Expression, Interpolable, Values {

	/**
	 * getX and getY return only the real parts of these components.
	 */
	public double firstReal, secondReal;
	public double firstImag, secondImag;
	/**
	 * 0 for a normal value, and 1 after setZero or a failed checked division. set and the copy
	 * constructor copy it and equalsVec2 compares it, but isIdentical ignores it.
	 */
	public int degenerate;

	/**
	 * These are shared public instances with public fields, so an in-place mutator such as scale
	 * called on one of them changes it for every user.
	 */
	public static final Vec2 UNIT_X = new Vec2(1, 0);
	public static final Vec2 UNIT_Y = new Vec2(0, 1);
	public static final Vec2 ONE = new Vec2(1, 1);
	public static final Vec2 ZERO = new Vec2();

	/**
	 * Used as an exclusive bound per component in isApproxEqual and isNearZero: a difference of
	 * exactly 1e-10 does not count as near.
	 */
	public static final double EPSILON = 0.0000000001;
	public static final double LOOSE_EPSILON = 0.000001;

	@Override
	public String toText() {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendPoint(sb, this);
		return sb.toString();
	}

	public String toFormattedString(DecimalFormat df) {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendPoint(sb, this, df);
		return sb.toString();
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	public Vec2() {
	}

	public Complex firstAsComplex() {
		return new Complex(firstReal, firstImag);
	}

	public Vec2(double r1, double r2) {
		firstReal = r1;
		secondReal = r2;
		degenerate = 0;
	}

	public Vec2(double r1, double i1, double r2, double i2) {
		firstReal = r1;
		firstImag = i1;
		secondReal = r2;
		secondImag = i2;
		degenerate = 0;
	}

	public Vec2(Complex a, Complex b) {
		firstReal = a.real;
		secondReal = b.real;
		firstImag = a.imag;
		secondImag = b.imag;
		degenerate = 0;
	}

	public Vec2(Vec2 a) {
		firstReal = a.firstReal;
		secondReal = a.secondReal;
		firstImag = a.firstImag;
		secondImag = a.secondImag;
		degenerate = a.degenerate;
	}

	@Override
	public void assignValue(Copyable a) {
		set((Vec2) a);
	}

	/**
	 * The degenerate flag is forced to 0 afterwards, even when setFromVec divided by a zero z and
	 * set it to 1; the components then stay zero.
	 */
	public Vec2 setFromFormula(ListValue l) {
		setFromVec(l.toVec());
		degenerate = 0;
		return this;
	}

	public Vec2 set(Vec2 v) {
		firstReal = v.firstReal;
		secondReal = v.secondReal;
		firstImag = v.firstImag;
		secondImag = v.secondImag;
		degenerate = v.degenerate;
		return this;
	}

	public Vec2 setFromVec(Vec v) {
		firstReal = v.x;
		secondReal = v.y;
		firstImag = v.xImag;
		secondImag = v.yImag;
		degenerate = v.state;
		// Divides both entries by the complex z of v, so (x, y, z) = (2, 4, 2) gives (1, 2). A
		// zero z makes divideComplex zero everything and set degenerate to 1, replacing v.state.
		divideComplex(v.z, v.zImag);
		return this;
	}

	@Override
	public boolean equalsValue(Copyable a) {
		if (a instanceof Vec2) {
			return equalsVec2((Vec2) a);
		}
		return false;
	}

	/**
	 * Exact comparison of all four components and the degenerate flag; isApproxEqual is the
	 * tolerant variant.
	 */
	public boolean equalsVec2(Vec2 val) {
		return firstReal == val.firstReal && secondReal == val.secondReal
				&& firstImag == val.firstImag && secondImag == val.secondImag
				&& degenerate == val.degenerate;
	}

	@Override
	public Object clone() {
		return new Vec2(this);
	}

	@Override
	public boolean matchesObject(Object a) {
		return equalsVec2((Vec2) a);
	}

	@Override
	public void copyInto(Object a) {
		((Vec2) a).set(this);
	}

	@Override
	public void assignObject(Object a) {
		set((Vec2) a);
	}

	public Complex[] toComplexArray() {
		return new Complex[] { new Complex(firstReal, firstImag),
				new Complex(secondReal, secondImag) };
	}

	public Vec2 setReals(double r1, double r2) {
		firstReal = r1;
		firstImag = 0;
		secondReal = r2;
		secondImag = 0;
		degenerate = 0;
		return this;
	}

	public Vec2 setAll(double r1, double i1, double r2, double i2) {
		firstReal = r1;
		secondReal = r2;
		firstImag = i1;
		secondImag = i2;
		degenerate = 0;
		return this;
	}

	public Vec2 setFromComplex(Complex a, Complex b) {
		firstReal = a.real;
		secondReal = b.real;
		firstImag = a.imag;
		secondImag = b.imag;
		degenerate = 0;
		return this;
	}

	public Vec2 setZero() {
		firstReal = 0;
		secondReal = 0;
		firstImag = 0;
		secondImag = 0;
		degenerate = 1;
		return this;
	}

	public Vec2 scale(double s) {
		firstReal *= s;
		firstImag *= s;
		secondReal *= s;
		secondImag *= s;
		return this;
	}

	/**
	 * Complex multiplication of both entries by c, using (a+ib)(cr+i*ci) = (a*cr - b*ci) + i(a*ci
	 * + b*cr). The new real part is held in a local so that the imaginary part is still computed
	 * from the old real value.
	 */
	public Vec2 multiply(Complex c) {
		double cr = c.real;
		double ci = c.imag;
		double aNewReal = firstReal * cr - firstImag * ci;
		double aNewImag = firstReal * ci + firstImag * cr;
		firstReal = aNewReal;
		firstImag = aNewImag;
		aNewReal = secondReal * cr - secondImag * ci;
		aNewImag = secondReal * ci + secondImag * cr;
		secondReal = aNewReal;
		secondImag = aNewImag;
		return this;
	}

	public Vec2 multiplyComplex(double cr, double ci) {
		double aNewReal = firstReal * cr - firstImag * ci;
		double aNewImag = firstReal * ci + firstImag * cr;
		firstReal = aNewReal;
		firstImag = aNewImag;
		aNewReal = secondReal * cr - secondImag * ci;
		aNewImag = secondReal * ci + secondImag * cr;
		secondReal = aNewReal;
		secondImag = aNewImag;
		return this;
	}

	public Vec2 divide(Complex c) {
		return divideComplex(c.real, c.imag);
	}

	/**
	 * Multiplies each entry by the conjugate of c and divides by |c|^2, which is complex division:
	 * (4+2i) / (2+0i) gives d = 4 and 2+i. A zero divisor zeroes the pair and sets degenerate to
	 * 1.
	 */
	public Vec2 divideComplex(double cr, double ci) {
		double d = (cr * cr + ci * ci);
		if (d == 0)
			return setZero();
		double aNewReal = (firstReal * cr + firstImag * ci) / d;
		double aNewImag = (-firstReal * ci + firstImag * cr) / d;
		firstReal = aNewReal;
		firstImag = aNewImag;
		aNewReal = (secondReal * cr + secondImag * ci) / d;
		aNewImag = (-secondReal * ci + secondImag * cr) / d;
		secondReal = aNewReal;
		secondImag = aNewImag;
		return this;
	}

	/**
	 * There is no zero check here, so dividing by 0 yields infinities or NaN instead of the
	 * setZero fallback of divideComplex.
	 */
	public Vec2 divideScalar(double s) {
		firstReal /= s;
		firstImag /= s;
		secondReal /= s;
		secondImag /= s;
		return this;
	}

	public Vec2 add(Vec2 v) {
		firstReal += v.firstReal;
		secondReal += v.secondReal;
		firstImag += v.firstImag;
		secondImag += v.secondImag;
		return this;
	}

	public Vec2 setSum(Vec2 v, Vec2 q) {
		firstReal = v.firstReal + q.firstReal;
		secondReal = v.secondReal + q.secondReal;
		firstImag = v.firstImag + q.firstImag;
		secondImag = v.secondImag + q.secondImag;
		return this;
	}

	public Vec2 subtract(Vec2 v) {
		firstReal -= v.firstReal;
		secondReal -= v.secondReal;
		firstImag -= v.firstImag;
		secondImag -= v.secondImag;
		return this;
	}

	/**
	 * Sets this to (-v.second, v.first). v must not be this, because firstReal is overwritten
	 * before v.firstReal is read; flip performs the same turn in place.
	 */
	public Vec2 rotate90(Vec2 vec2) {
		firstReal = -vec2.secondReal;
		firstImag = -vec2.secondImag;
		secondReal = vec2.firstReal;
		secondImag = vec2.firstImag;
		return this;
	}

	public Vec2 setDifference(Vec2 v, Vec2 vec) {
		firstReal = v.firstReal - vec.firstReal;
		secondReal = v.secondReal - vec.secondReal;
		firstImag = v.firstImag - vec.firstImag;
		secondImag = v.secondImag - vec.secondImag;
		return this;
	}

	public Vec2 flip() {
		double aux = -secondReal;
		double aux2 = -secondImag;

		double aux3 = firstReal;
		double aux4 = firstImag;

		firstReal = aux;
		secondReal = aux3;
		firstImag = aux2;
		secondImag = aux4;
		return this;
	}

	/**
	 * Scales the pair so the first entry becomes 1+0i and the second becomes second/first. For
	 * first 2 and second 4+2i, l = 4 and second becomes 2+i. A zero first entry zeroes the pair
	 * and marks it degenerate.
	 */
	public Vec2 divideSecondByFirst() {
		degenerate = 0;
		if (firstReal == 0 && firstImag == 0) {
			setZero();
		} else {
			double l = firstReal * firstReal + firstImag * firstImag;
			double aux = (secondReal * firstReal + secondImag * firstImag) / l;
			double aux2 = (-secondReal * firstImag + secondImag * firstReal)
					/ l;

			secondReal = aux;
			secondImag = aux2;
			firstReal = 1;
			firstImag = 0;
		}
		return this;
	}

	/**
	 * Mirror of divideSecondByFirst: the second entry becomes 1 and the first becomes
	 * first/second, with the same zero fallback.
	 */
	public Vec2 divideFirstBySecond() {
		degenerate = 0;
		if (secondReal == 0 && secondImag == 0)
			setZero();
		else {
			double l = secondReal * secondReal + secondImag * secondImag;
			double aux = (firstReal * secondReal + firstImag * secondImag) / l;
			double aux2 = (-firstReal * secondImag + firstImag * secondReal) / l;

			firstReal = aux;
			firstImag = aux2;
			secondReal = 1;
			secondImag = 0;
		}
		return this;
	}

	/**
	 * Succeeds only when precision is 0 and normSquared/16 is at least 1e-17. In that case the
	 * pair is divided by a quarter of its length, so (3, 4) becomes (2.4, 3.2). Otherwise it
	 * zeroes the pair, sets degenerate to 1 and returns false.
	 */
	public boolean normalizeChecked(int precision) {
		degenerate = 0;
		double l = normSquared() / 16;

		if (precision == 0 && !(l < 1e-17)) {
			divideScalar(Math.sqrt(l));
			return true;
		}
		setZero();
		return false;
	}

	/**
	 * Divides by the Euclidean length over all four components, so (3, 4) becomes (0.6, 0.8). An
	 * all-zero pair goes through setZero and ends with degenerate 1.
	 */
	public Vec2 normalize() {
		degenerate = 0;
		double l = normSquared();
		if (l != 0)
			divideScalar(Math.sqrt(l));
		else
			setZero();
		return this;
	}

	public boolean normalizeSafe(int precision) {
		return normalizeChecked(precision);
	}

	/**
	 * Scales the same way as divideByLargest, but fails when precision is not 0 or when the larger
	 * entry's squared modulus over 4 is below 1e-17. On failure it zeroes the pair, sets
	 * degenerate to 1 and returns false.
	 */
	public boolean divideByLargestChecked(int precision) {
		double scrx = firstReal;
		double scry = firstImag;
		double l1 = scrx * scrx + scry * scry;
		double l2 = secondReal * secondReal + secondImag * secondImag;

		if (l2 > l1) {
			scrx = secondReal;
			scry = secondImag;
			l1 = l2;
		}

		l1 /= 4;
		if (precision == 0 && !(l1 < 1e-17)) {
			degenerate = 0;
			if (l1 != 0) {
				double aux = (firstReal * scrx + firstImag * scry) / l1;
				double aux2 = (-firstReal * scry + firstImag * scrx) / l1;
				firstReal = aux;
				firstImag = aux2;
				aux = (secondReal * scrx + secondImag * scry) / l1;
				aux2 = (-secondReal * scry + secondImag * scrx) / l1;
				secondReal = aux;
				secondImag = aux2;
			}
			return true;
		}

		firstReal = firstImag = secondReal = secondImag = 0;
		degenerate = 1;
		return false;
	}

	/**
	 * divideByLargest first turns the larger entry into a positive real, then normalize brings the
	 * pair to unit length. For example, (2, 1) goes to (4, 2) and then to about (0.894, 0.447).
	 */
	public Vec2 normalizeAll() {
		divideByLargest();
		normalize();
		return this;
	}

	/**
	 * Picks the entry with the larger modulus, taking the first on a tie. It then multiplies both
	 * entries by that entry's conjugate over a quarter of its squared modulus, which equals
	 * dividing by it and multiplying by 4, so the chosen entry becomes 4+0i.
	 */
	public Vec2 divideByLargest() {
		double scrx = firstReal;
		double scry = firstImag;
		degenerate = 0;
		double l1 = scrx * scrx + scry * scry;
		double l2 = secondReal * secondReal + secondImag * secondImag;

		if (l2 > l1) {
			scrx = secondReal;
			scry = secondImag;
			l1 = l2;
		}

		// For first 2 and second 1, l1 = 4/4 = 1, so first becomes 2*2/1 = 4 and second becomes
		// 1*2/1 = 2. When both entries are zero, the pair goes through setZero and is marked
		// degenerate.
		l1 /= 4;
		if (l1 != 0) {
			double aux = (firstReal * scrx + firstImag * scry) / l1;
			double aux2 = (-firstReal * scry + firstImag * scrx) / l1;
			firstReal = aux;
			firstImag = aux2;
			aux = (secondReal * scrx + secondImag * scry) / l1;
			aux2 = (-secondReal * scry + secondImag * scrx) / l1;
			secondReal = aux;
			secondImag = aux2;
		} else
			setZero();
		return this;
	}

	@Override
	public String toString() {
		return "[" + firstReal + "+i*" + firstImag + "," + secondReal + "+i*"
				+ secondImag + "]";
	}

	public String toMatrixString() {
		return "[[" + (float) firstReal + "," + (float) firstImag + "],["
				+ (float) secondReal + "," + (float) secondImag + "]]";
	}

	/**
	 * Compares only the absolute real parts and ignores the imaginary ones; equal magnitudes give
	 * false.
	 */
	public boolean isFirstSmaller() {
		double a = firstReal < 0 ? -firstReal : firstReal;
		double b = secondReal < 0 ? -secondReal : secondReal;
		return a < b;
	}

	public boolean hasZeroImaginary() {
		return firstImag == 0 && secondImag == 0;
	}

	/**
	 * Uses a fixed bound of 1e-6 on each imaginary part, which is looser than EPSILON.
	 */
	public boolean isImaginaryNearZero() {
		return firstImag < 0.000001 && firstImag > -0.000001
				&& secondImag < 0.000001 && secondImag > -0.000001;
	}

	/**
	 * Same test as equalsVec2 but without the degenerate flag.
	 */
	public boolean isIdentical(Vec2 v) {
		return v.firstReal == firstReal && v.secondReal == secondReal
				&& v.firstImag == firstImag && v.secondImag == secondImag;
	}

	/**
	 * Each of the four componentwise differences must lie strictly within plus or minus EPSILON.
	 */
	public boolean isApproxEqual(Vec2 v) {
		double er = v.firstReal - firstReal;
		double ei = v.firstImag - firstImag;
		double er2 = v.secondReal - secondReal;
		double ei2 = v.secondImag - secondImag;
		return er < EPSILON && er > -EPSILON && ei < EPSILON && ei > -EPSILON
				&& er2 < EPSILON && er2 > -EPSILON && ei2 < EPSILON
				&& ei2 > -EPSILON;
	}

	public boolean isZero() {
		return firstReal == 0 && secondReal == 0 && firstImag == 0
				&& secondImag == 0;
	}

	public boolean isNonZero2() {
		return firstReal != 0 || secondReal != 0 || firstImag != 0
				|| secondImag != 0;
	}

	public double normSquared() {
		return firstReal * firstReal + firstImag * firstImag + secondReal
				* secondReal + secondImag * secondImag;
	}

	public double sumOfSquares() {
		return firstImag * firstImag + firstReal * firstReal + secondImag
				* secondImag + secondReal * secondReal;
	}

	public double distanceSquared(Vec2 v) {
		return (firstReal - v.firstReal) * (firstReal - v.firstReal)
				+ (firstImag - v.firstImag) * (firstImag - v.firstImag)
				+ (secondReal - v.secondReal) * (secondReal - v.secondReal)
				+ (secondImag - v.secondImag) * (secondImag - v.secondImag);
	}

	public Vec2 randomize() {
		firstReal = Math.random();
		secondReal = Math.random();
		firstImag = Math.random();
		secondImag = Math.random();
		return this;
	}

	public Vec2 randomizeReal() {
		firstReal = Math.random();
		secondReal = Math.random();
		firstImag = 0;
		secondImag = 0;
		return this;
	}

	/**
	 * Overrides the Expression default, which defers to isVariable. Here all four components must
	 * lie strictly within plus or minus EPSILON.
	 */
	public boolean isNearZero() {
		return firstImag < EPSILON && firstImag > -EPSILON
				&& secondImag < EPSILON && secondImag > -EPSILON
				&& firstReal < EPSILON && firstReal > -EPSILON
				&& secondReal < EPSILON && secondReal > -EPSILON;
	}

	/**
	 * Applies the complex-parameter linear blend (1 - t)*q1 + t*q2 to each entry; with t.imag = 0
	 * it reduces to interpolate. Both arguments must be Vec2, and degenerate is not touched.
	 */
	@Override
	public void interpolateComplex(Interpolable v, Interpolable q, Complex t) {
		Vec2 q1 = (Vec2) v;
		Vec2 q2 = (Vec2) q;
		firstReal = (1 - t.real) * q1.firstReal + t.imag * q1.firstImag
				+ t.real * q2.firstReal - t.imag * q2.firstImag;
		firstImag = (1 - t.real) * q1.firstImag - t.imag * q1.firstReal
				+ t.real * q2.firstImag + t.imag * q2.firstReal;
		secondReal = (1 - t.real) * q1.secondReal + t.imag * q1.secondImag
				+ t.real * q2.secondReal - t.imag * q2.secondImag;
		secondImag = (1 - t.real) * q1.secondImag - t.imag * q1.secondReal
				+ t.real * q2.secondImag + t.imag * q2.secondReal;
	}

	public void interpolate(Interpolable v, Interpolable q, double t) {
		Vec2 q1 = (Vec2) v;
		Vec2 q2 = (Vec2) q;
		firstReal = (1 - t) * q1.firstReal + t * q2.firstReal;
		firstImag = (1 - t) * q1.firstImag + t * q2.firstImag;
		secondReal = (1 - t) * q1.secondReal + t * q2.secondReal;
		secondImag = (1 - t) * q1.secondImag + t * q2.secondImag;
	}

	@Override
	public Numeric newInstance() {
		return new Vec2();
	}

	@Override
	public Copyable copy() {
		Copyable v = new Vec2();
		v.assignValue(this);
		return v;
	}

	/**
	 * Scratch objects shared by all Vec2 instances. computeFromVectors overwrites them on each
	 * call, so concurrent or nested calls interfere with each other.
	 */
	public static final Vec TEMP_VEC = new Vec(0, 0, 0);
	public static final Complex TEMP_COMPLEX_A = new Complex();
	public static final Complex TEMP_COMPLEX_B = new Complex();
	public static final Complex TEMP_COMPLEX_C = new Complex();
	public static final Complex TEMP_COMPLEX_D = new Complex();

	/**
	 * Fills TEMP_VEC with random values r. It then sets the first entry to p(r, x, z)*p(r, y, w)
	 * and the second to p(r, x, w)*p(r, y, z), where p is Complex.productOf3Vec, and normalizes
	 * the result.
	 */
	public Vec2 computeFromVectors(Vec x, Vec y, Vec z, Vec w) {
		TEMP_VEC.randomizeAll();
		TEMP_COMPLEX_A.productOf3Vec(TEMP_VEC, x, z);
		TEMP_COMPLEX_B.productOf3Vec(TEMP_VEC, y, w);
		TEMP_COMPLEX_C.productOf3Vec(TEMP_VEC, x, w);
		TEMP_COMPLEX_D.productOf3Vec(TEMP_VEC, y, z);
		TEMP_COMPLEX_A.multiplyBy(TEMP_COMPLEX_B);
		TEMP_COMPLEX_C.multiplyBy(TEMP_COMPLEX_D);
		setFromComplex(TEMP_COMPLEX_A, TEMP_COMPLEX_C).normalize();
		return this;
	}

	@Override
	public String toDisplayString() {
		return "[" + Complex.formatRect(firstReal, firstImag) + ","
				+ Complex.formatRect(secondReal, secondImag) + "]";
	}

	@Override
	public Expression copyTyped() {
		return (Vec2) copy();
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void clearState() {
	}

	/**
	 * Adds componentwise into a fresh copy and leaves this unchanged; any other Expression gives
	 * ComplexConstants.UNDEFINED. Overriding this also ends the mutual delegation between plus and
	 * plusExpression in Expression.
	 */
	@Override
	public Expression plusExpression(Expression b) {
		if (b instanceof Vec2) {
			return new Vec2(this).add((Vec2) b);
		}
		return ComplexConstants.UNDEFINED;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isSameAs(Expression value) {
		return false;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public void drawInto(Vec vec) {
		// Writes the two entries as the first two complex coordinates and 1+0i as the third.
		vec.setComplex(firstReal, firstImag, secondReal, secondImag, 1, 0);
	}

	@Override
	public boolean isNonZero() {
		return isNonZero2();
	}

	@Override
	public String toLatex() {
		StringBuilder buf = new StringBuilder();
		buf.append("\\begin{parray}");
		buf.append(Complex.formatPair(firstReal, firstImag));
		buf.append("\\\\");
		buf.append(Complex.formatPair(secondReal, secondImag));
		buf.append("\\end{parray}");
		return buf.toString();
	}

	/**
	 * Overriding both this and isNearZero keeps the Expression defaults, which call each other,
	 * from recursing without end.
	 */
	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public double getAngle() {
		return 0;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	/**
	 * Builds a two-element list of new Complex values, so later changes to this pair do not reach
	 * the list.
	 */
	@Override
	public ListValue toFormula() {
		ListValue result = new ListValue();
		Complex first = new Complex(firstReal, firstImag);
		Complex second = new Complex(secondReal, secondImag);
		result.add(first);
		result.add(second);
		return result;
	}

	/**
	 * The format argument is ignored, so the output matches toDisplayString().
	 */
	@Override
	public String toDisplayString(GeometryFormat format) {
		return toDisplayString();
	}

	@Override
	public Expression asExpression() {
		return this;
	}

	public double getX() {
		return firstReal;
	}

	public double getY() {
		return secondReal;
	}
}
