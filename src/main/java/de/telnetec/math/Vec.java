/*
 * Holds a point or line in homogeneous coordinates as three complex entries, each kept as a real
 * and an imaginary double. The setters, arithmetic and normalizers overwrite the fields in place
 * and return this, so calls can be chained. Scalar and complex scaling, cross products and
 * products with a ComplexMatrix3 feed the normalizers, which rescale by one entry, by the largest
 * entry or by the length. Those in turn feed a phase-aligned distance that decides near-equality
 * and picks among candidate points. Results leave as screen points, strings, XML and ListValue
 * formulas. Several methods route through static scratch vectors and tmpVec/tmpComplex, so they
 * share intermediates across every instance and calls from different threads can overwrite each
 * other's values.
 */
package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.XmlWriter;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

@Load
public final class Vec implements Numeric, Evaluable, Copyable, Expression, Interpolable,
		Values, Endpoint {
	/**
	 * These getters return only the real parts; the imaginary parts are read from the public
	 * xImag, yImag and zImag fields.
	 */
	@API
	public double getXR() {
		return x;
	}

	@API
	public double getYR() {
		return y;
	}

	@API
	public double getZR() {
		return z;
	}

	/**
	 * The format argument is not consulted; the text is always that of toDisplayString.
	 */
	@Override
	public String toString(GeometryFormat format) {
		return toDisplayString();
	}

	@Override
	public Expression asExpression() {
		return this;
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	/**
	 * Each coordinate is the complex number x + i·xImag, and likewise for y and z; the fields are
	 * public and are overwritten in place.
	 */
	public double x, y, z, xImag, yImag, zImag;
	/**
	 * TYPE_ZERO after the coordinate constructors, setReal, setComplex, the randomizers and a
	 * normalization of nonzero input; TYPE_ONE after the no-argument constructor and setZero,
	 * which the normalizers call when they meet a zero divisor. isNonIdentity tests it and
	 * equalsVector compares it, while add, multiply and the other arithmetic leave it untouched.
	 */
	public int state;
	/**
	 * One of the KIND_ constants. set and the copy constructor copy it, setFromListValue takes it
	 * from the list, set(Vec2) forces KIND_PROJECTIVE and toFormula hands it on; equalsVector does
	 * not compare it.
	 */
	public int kind = 0;

	public static final int KIND_FINITE = 0, KIND_PROJECTIVE = 1, KIND_AFFINE = 2;

	/**
	 * Gives the zero vector with state TYPE_ONE, whereas new Vec(0, 0, 0) gives the same
	 * coordinates with TYPE_ZERO, so equalsVector tells the two apart.
	 */
	public Vec() {
		state = TYPE_ONE;
	}

	public Vec(double px, double py, double pz) {
		x = px;
		y = py;
		z = pz;
		state = TYPE_ZERO;
	}

	public Vec(double px, double pxImag, double py, double pyImag, double pz, double pzImag) {
		x = px;
		xImag = pxImag;
		y = py;
		yImag = pyImag;
		z = pz;
		zImag = pzImag;
		state = TYPE_ZERO;
	}

	public Vec(Complex c1, Complex c2, Complex c3) {
		x = c1.real;
		y = c2.real;
		z = c3.real;
		xImag = c1.imag;
		yImag = c2.imag;
		zImag = c3.imag;
		state = TYPE_ZERO;
	}

	/**
	 * Copies kind and state along with all six parts, so the copy compares equal under
	 * equalsVector.
	 */
	public Vec(Vec v) {
		x = v.x;
		y = v.y;
		z = v.z;
		xImag = v.xImag;
		yImag = v.yImag;
		zImag = v.zImag;
		kind = v.kind;
		state = v.state;
	}

	/**
	 * o must be a Vec; any other Copyable ends in a ClassCastException at the cast.
	 */
	@Override
	public void setFromFormula(Copyable o) {
		set((Vec) o);
	}

	public Vec setFromFormula(ListValue lv) {
		return setFromListValue(lv);
	}

	/**
	 * isVec3 is tested before isVec2, so a list that passes both is read as three entries. Both
	 * branches reset state to TYPE_ZERO after set, replacing whatever state the copied vector or
	 * pair carried. A list that is neither leaves this unchanged.
	 */
	public Vec setFromListValue(ListValue lv) {
		if (lv.isVec3()) {
			set(lv.toVec3());
			kind = lv.kind;
			state = TYPE_ZERO;
		} else if (lv.isVec2()) {
			set(lv.toVec2());
			kind = lv.kind;
			state = TYPE_ZERO;
		}
		return this;
	}

	public Vec set(Vec v) {
		x = v.x;
		y = v.y;
		z = v.z;
		xImag = v.xImag;
		yImag = v.yImag;
		zImag = v.zImag;
		kind = v.kind;
		state = v.state;
		return this;
	}

	/**
	 * Lifts the pair (first, second) to (first, second, 1) with a real 1 as z; state is taken from
	 * the pair's degenerate field.
	 */
	public Vec set(Vec2 v2) {
		x = v2.firstReal;
		y = v2.secondReal;
		z = 1.0;
		xImag = v2.firstImag;
		yImag = v2.secondImag;
		zImag = 0.0;
		state = v2.degenerate;
		kind = KIND_PROJECTIVE;
		return this;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public boolean isEqualTo(Copyable t) {
		return t instanceof Vec && equalsVector((Vec) t);
	}

	/**
	 * Compares with == on each part, so 0.0 and -0.0 match while a NaN part never matches, not
	 * even itself; state counts but kind does not.
	 */
	public boolean equalsVector(Vec v) {
		return x == v.x && y == v.y && z == v.z
				&& xImag == v.xImag && yImag == v.yImag && zImag == v.zImag
				&& state == v.state;
	}

	@Override
	public Object clone() {
		return new Vec(this);
	}

	/**
	 * Casts without a type check, so o must be a Vec; isEqualTo is the variant that returns false
	 * for other types.
	 */
	@Override
	public boolean matchesObject(Object o) {
		return equalsVector((Vec) o);
	}

	@Override
	public void copyTo(Object o) {
		((Vec) o).set(this);
	}

	@Override
	public void copyFromObject(Object o) {
		Vec v = (Vec) o;
		set(v);
	}

	public Complex[] toComplexArray() {
		return new Complex[] { new Complex(x, xImag), new Complex(y, yImag), new Complex(z, zImag) };
	}

	/**
	 * Clears every imaginary part and marks the vector TYPE_ZERO; kind is left as it was.
	 */
	public Vec setReal(double px, double py, double pz) {
		x = px;
		xImag = 0.0;
		y = py;
		yImag = 0.0;
		z = pz;
		zImag = 0.0;
		state = TYPE_ZERO;
		return this;
	}

	public Vec setComplex(double px, double pxImag, double py, double pyImag, double pz, double pzImag) {
		x = px;
		y = py;
		z = pz;
		xImag = pxImag;
		yImag = pyImag;
		zImag = pzImag;
		state = TYPE_ZERO;
		return this;
	}

	public Vec setComplex(Complex c1, Complex c2, Complex c3) {
		x = c1.real;
		y = c2.real;
		z = c3.real;
		xImag = c1.imag;
		yImag = c2.imag;
		zImag = c3.imag;
		state = TYPE_ZERO;
		return this;
	}

	public Vec setZero() {
		x = y = z = xImag = yImag = zImag = 0.0;
		state = TYPE_ONE;
		return this;
	}

	/**
	 * Copies column 0 of m, the r00, r10 and r20 entries with their imaginary parts; state and
	 * kind are not touched. setFromMatrixSecond and setFromMatrixThird do the same for columns 1
	 * and 2.
	 */
	public Vec setFromMatrix(ComplexMatrix3 m) {
		x = m.r00;
		y = m.r10;
		z = m.r20;
		xImag = m.i00;
		yImag = m.i10;
		zImag = m.i20;
		return this;
	}

	public Vec setFromMatrixSecond(ComplexMatrix3 m) {
		x = m.r01;
		y = m.r11;
		z = m.r21;
		xImag = m.i01;
		yImag = m.i11;
		zImag = m.i21;
		return this;
	}

	public Vec setFromMatrixThird(ComplexMatrix3 m) {
		x = m.r02;
		y = m.r12;
		z = m.r22;
		xImag = m.i02;
		yImag = m.i12;
		zImag = m.i22;
		return this;
	}

	public Vec multiply(double c) {
		x *= c;
		xImag *= c;
		y *= c;
		yImag *= c;
		z *= c;
		zImag *= c;
		return this;
	}

	/**
	 * t holds each new real part because the new imaginary part still needs the old real part.
	 * Example: (1, 0, 0) times i gives x = 1·0 − 0·1 = 0 and xImag = 0·0 + 1·1 = 1, so (i, 0, 0).
	 * multiply(a, b) below is the same product with the factor given as two parts.
	 */
	public Vec multiply(Complex c) {
		double a = c.real, b = c.imag, t;
		t = x * a - xImag * b;
		xImag = xImag * a + x * b;
		x = t;
		t = y * a - yImag * b;
		yImag = yImag * a + y * b;
		y = t;
		t = z * a - zImag * b;
		zImag = zImag * a + z * b;
		z = t;
		return this;
	}

	public Vec multiply(double a, double b) {
		double t;
		t = x * a - xImag * b;
		xImag = xImag * a + x * b;
		x = t;
		t = y * a - yImag * b;
		yImag = yImag * a + y * b;
		y = t;
		t = z * a - zImag * b;
		zImag = zImag * a + z * b;
		z = t;
		return this;
	}

	public Vec divide(Complex c) {
		return divide(c.real, c.imag);
	}

	/**
	 * Multiplies each entry by the conjugate of a + ib and divides by its squared modulus d.
	 * Example: x = 1 divided by i (a = 0, b = 1) gives d = 1, x = 0 and xImag = −1, that is −i.
	 * With a and b both zero, d is zero and every part becomes NaN or infinite.
	 */
	public Vec divide(double a, double b) {
		double t;
		double d = a * a + b * b;
		t = (x * a + xImag * b) / d;
		xImag = (-x * b + xImag * a) / d;
		x = t;
		t = (y * a + yImag * b) / d;
		yImag = (-y * b + yImag * a) / d;
		y = t;
		t = (z * a + zImag * b) / d;
		zImag = (-z * b + zImag * a) / d;
		z = t;
		return this;
	}

	/**
	 * c = 0 turns nonzero parts into infinities and zero parts into NaN.
	 */
	public Vec divide(double c) {
		x /= c;
		xImag /= c;
		y /= c;
		yImag /= c;
		z /= c;
		zImag /= c;
		return this;
	}

	/**
	 * Adds part by part; state and kind keep their old values, as in subtract.
	 */
	public Vec add(Vec v) {
		x += v.x;
		y += v.y;
		z += v.z;
		xImag += v.xImag;
		yImag += v.yImag;
		zImag += v.zImag;
		return this;
	}

	public Vec subtract(Vec v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
		xImag -= v.xImag;
		yImag -= v.yImag;
		zImag -= v.zImag;
		return this;
	}

	/**
	 * Sets this to the complex cross product v1 × v2, bilinear without conjugation, each part
	 * expanded into real and imaginary terms. this must be neither v1 nor v2: x is written first,
	 * and the lines for y and z still read v1.x and v2.x.
	 */
	public Vec setCross(Vec v1, Vec v2) {
		x = v1.y * v2.z - v1.yImag * v2.zImag - v1.z * v2.y + v1.zImag * v2.yImag;
		xImag = v1.y * v2.zImag + v1.yImag * v2.z - v1.z * v2.yImag - v1.zImag * v2.y;
		y = v1.z * v2.x - v1.zImag * v2.xImag - v1.x * v2.z + v1.xImag * v2.zImag;
		yImag = v1.z * v2.xImag + v1.zImag * v2.x - v1.x * v2.zImag - v1.xImag * v2.z;
		z = v1.x * v2.y - v1.xImag * v2.yImag - v1.y * v2.x + v1.yImag * v2.xImag;
		zImag = v1.x * v2.yImag + v1.xImag * v2.y - v1.y * v2.xImag - v1.yImag * v2.x;
		return this;
	}

	/**
	 * Works part by part, so this may be a or b.
	 */
	public Vec setDifference(Vec a, Vec b) {
		x = a.x - b.x;
		y = a.y - b.y;
		z = a.z - b.z;
		xImag = a.xImag - b.xImag;
		yImag = a.yImag - b.yImag;
		zImag = a.zImag - b.zImag;
		return this;
	}

	/**
	 * Replaces this with this × v, the setCross formula with this as first factor. All six results
	 * go to locals before any field is written, so v may be this, which yields the zero vector.
	 */
	public Vec multiplyQuaternion(Vec v) {
		double px = y * v.z - yImag * v.zImag - z * v.y + zImag * v.yImag;
		double pxImag = y * v.zImag + yImag * v.z - z * v.yImag - zImag * v.y;
		double py = z * v.x - zImag * v.xImag - x * v.z + xImag * v.zImag;
		double pyImag = z * v.xImag + zImag * v.x - x * v.zImag - xImag * v.z;
		double pz = x * v.y - xImag * v.yImag - y * v.x + yImag * v.xImag;
		double pzImag = x * v.yImag + xImag * v.y - y * v.xImag - yImag * v.x;
		x = px;
		y = py;
		z = pz;
		xImag = pxImag;
		yImag = pyImag;
		zImag = pzImag;
		return this;
	}

	/**
	 * Replaces this with m·this; the first digit of an entry name of m is the output row, so
	 * output row k is the complex dot product of r k0..k2 plus i·i k0..k2 with the old
	 * coordinates, kept in locals until all six parts are done.
	 */
	public Vec multiplyMatrix(ComplexMatrix3 m) {
		double px = m.r00 * x + m.r01 * y + m.r02 * z - m.i00 * xImag - m.i01 * yImag
				- m.i02 * zImag;
		double pxImag = m.r00 * xImag + m.r01 * yImag + m.r02 * zImag + m.i00 * x
				+ m.i01 * y + m.i02 * z;
		double py = m.r10 * x + m.r11 * y + m.r12 * z - m.i10 * xImag - m.i11 * yImag
				- m.i12 * zImag;
		double pyImag = m.r10 * xImag + m.r11 * yImag + m.r12 * zImag + m.i10 * x
				+ m.i11 * y + m.i12 * z;
		double pz = m.r20 * x + m.r21 * y + m.r22 * z - m.i20 * xImag - m.i21 * yImag
				- m.i22 * zImag;
		double pzImag = m.r20 * xImag + m.r21 * yImag + m.r22 * zImag + m.i20 * x
				+ m.i21 * y + m.i22 * z;
		x = px;
		y = py;
		z = pz;
		xImag = pxImag;
		yImag = pyImag;
		zImag = pzImag;
		return this;
	}

	public Vec multiplyMatrixDelegate(ComplexMatrix3 m) {
		return multiplyMatrix(m);
	}

	/**
	 * Uses m transposed: output row j takes r0j, r1j and r2j. The imaginary parts enter with the
	 * same sign as in multiplyMatrix, so this is the plain transpose, not the conjugate transpose.
	 */
	public Vec multiplyMatrixOther(ComplexMatrix3 m) {
		double px = m.r00 * x + m.r10 * y + m.r20 * z - m.i00 * xImag - m.i10 * yImag
				- m.i20 * zImag;
		double pxImag = m.r00 * xImag + m.r10 * yImag + m.r20 * zImag + m.i00 * x
				+ m.i10 * y + m.i20 * z;
		double py = m.r01 * x + m.r11 * y + m.r21 * z - m.i01 * xImag - m.i11 * yImag
				- m.i21 * zImag;
		double pyImag = m.r01 * xImag + m.r11 * yImag + m.r21 * zImag + m.i01 * x
				+ m.i11 * y + m.i21 * z;
		double pz = m.r02 * x + m.r12 * y + m.r22 * z - m.i02 * xImag - m.i12 * yImag
				- m.i22 * zImag;
		double pzImag = m.r02 * xImag + m.r12 * yImag + m.r22 * zImag + m.i02 * x
				+ m.i12 * y + m.i22 * z;
		x = px;
		y = py;
		z = pz;
		xImag = pxImag;
		yImag = pyImag;
		zImag = pzImag;
		return this;
	}

	/**
	 * Reads only the real parts and zeroes the imaginary ones, so any imaginary input is dropped;
	 * state and kind are kept.
	 */
	public Vec applyTransform(RealMatrix t) {
		double px = t.a * x + t.d * y + t.g * z;
		double py = t.b * x + t.e * y + t.h * z;
		double pz = t.c * x + t.f * y + t.i * z;
		x = px;
		y = py;
		z = pz;
		xImag = 0.0;
		yImag = 0.0;
		zImag = 0.0;
		return this;
	}

	/**
	 * Writes transposed m times v into this, the same product as multiplyMatrixOther but taken
	 * from v. v must not be this, because x is assigned before the lines for y and z read v.x.
	 */
	public Vec setMatrixProduct(ComplexMatrix3 m, Vec v) {
		x = m.r00 * v.x - m.i00 * v.xImag + m.r10 * v.y - m.i10 * v.yImag + m.r20 * v.z
				- m.i20 * v.zImag;
		y = m.r01 * v.x - m.i01 * v.xImag + m.r11 * v.y - m.i11 * v.yImag + m.r21 * v.z
				- m.i21 * v.zImag;
		z = m.r02 * v.x - m.i02 * v.xImag + m.r12 * v.y - m.i12 * v.yImag + m.r22 * v.z
				- m.i22 * v.zImag;
		xImag = m.r00 * v.xImag + m.i00 * v.x + m.r10 * v.yImag + m.i10 * v.y + m.r20
				* v.zImag + m.i20 * v.z;
		yImag = m.r01 * v.xImag + m.i01 * v.x + m.r11 * v.yImag + m.i11 * v.y + m.r21
				* v.zImag + m.i21 * v.z;
		zImag = m.r02 * v.xImag + m.i02 * v.x + m.r12 * v.yImag + m.i12 * v.y + m.r22
				* v.zImag + m.i22 * v.z;
		return this;
	}

	/**
	 * Divides every entry by x, by multiplying with its conjugate over its squared modulus, so x
	 * ends as exactly 1. Example: (2, 4, 6) becomes (1, 2, 3). If both parts of x are zero the
	 * whole vector is cleared by setZero, and state ends as TYPE_ONE rather than the TYPE_ZERO set
	 * at the start.
	 */
	public Vec normalizeFirst() {
		state = TYPE_ZERO;
		double a, b, t;
		if (x == 0.0 && xImag == 0.0) {
			setZero();
		} else {
			a = x * x + xImag * xImag;
			t = (y * x + yImag * xImag) / a;
			b = (-y * xImag + yImag * x) / a;
			y = t;
			yImag = b;
			t = (z * x + zImag * xImag) / a;
			b = (-z * xImag + zImag * x) / a;
			z = t;
			zImag = b;
			x = 1.0;
			xImag = 0.0;
		}
		return this;
	}

	/**
	 * The same division with y as divisor; y ends as exactly 1.
	 */
	public Vec normalizeSecond() {
		state = TYPE_ZERO;
		double a, b, t;
		if (y == 0.0 && yImag == 0.0) {
			setZero();
		} else {
			a = y * y + yImag * yImag;
			t = (x * y + xImag * yImag) / a;
			b = (-x * yImag + xImag * y) / a;
			x = t;
			xImag = b;
			t = (z * y + zImag * yImag) / a;
			b = (-z * yImag + zImag * y) / a;
			z = t;
			zImag = b;
			y = 1.0;
			yImag = 0.0;
		}
		return this;
	}

	/**
	 * The z version, which dehomogenize and normalize call: (4, 6, 2) becomes (2, 3, 1). A vector
	 * whose z is zero in both parts collapses to the zero vector.
	 */
	public Vec normalizeThird() {
		state = TYPE_ZERO;
		double a, b, t;
		if (z == 0.0 && zImag == 0.0) {
			setZero();
		} else {
			a = z * z + zImag * zImag;
			t = (y * z + yImag * zImag) / a;
			b = (-y * zImag + yImag * z) / a;
			y = t;
			yImag = b;
			t = (x * z + xImag * zImag) / a;
			b = (-x * zImag + xImag * z) / a;
			x = t;
			xImag = b;
			z = 1.0;
			zImag = 0.0;
		}
		return this;
	}

	/**
	 * Scales to length 4 rather than 1: e is a sixteenth of the squared length, so dividing by its
	 * root leaves length 4. Example: (3, 4, 0) has squared length 25, e = 1.5625, root 1.25,
	 * result (2.4, 3.2, 0). Any mode other than 0, or e below 1e-17, clears the vector and returns
	 * false.
	 */
	public boolean normalizeChecked(int mode) {
		state = TYPE_ZERO;
		double e = squaredNorm() / 16;

		if (mode == 0 && !(e < 1e-17)) {
			divide(Math.sqrt(e));
			return true;
		} else {
			setZero();
			return false;
		}
	}

	/**
	 * Divides by the length, leaving length 1 and each entry's phase as it was; only an exactly
	 * zero length takes the setZero branch.
	 */
	public Vec normalizeLength() {
		state = TYPE_ZERO;
		double e = squaredNorm();
		if (e != 0.0) {
			divide(Math.sqrt(e));
		} else {
			setZero();
		}
		return this;
	}

	// Divides by the entry of largest modulus, scaled so that this entry gets modulus 4.
	public Vec normalizeMax() {
		// The comparisons are strict, so among entries of equal modulus the earliest wins.
		// Example: (1, 2i, −2) picks 2i because 4 > 1, keeps it against −2 because 4 is not
		// greater than 4, gets a = 1 and ends as (−2i, 4, 4i).
		double b = x, bImag = xImag;
		state = TYPE_ZERO;
		if (y * y + yImag * yImag > b * b + bImag * bImag) {
			b = y;
			bImag = yImag;
		}
		if (z * z + zImag * zImag > b * b + bImag * bImag) {
			b = z;
			bImag = zImag;
		}
		// a is a quarter of the chosen entry's squared modulus, so multiplying by its conjugate
		// and dividing by a equals multiplying by 4/b.
		double a = (b * b + bImag * bImag) / 4.0;
		if (a != 0.0) {
			double t = (x * b + xImag * bImag) / a;
			double tImag = (-x * bImag + xImag * b) / a;
			x = t;
			xImag = tImag;
			t = (y * b + yImag * bImag) / a;
			tImag = (-y * bImag + yImag * b) / a;
			y = t;
			yImag = tImag;
			t = (z * b + zImag * bImag) / a;
			tImag = (-z * bImag + zImag * b) / a;
			z = t;
			zImag = tImag;
		} else {
			setZero();
		}
		return this;
	}

	/**
	 * Chooses the divisor as normalizeMax does but proceeds only when mode is 0 and a, a quarter
	 * of the largest squared modulus, is at least 1e-17. On failure all parts become zero, state
	 * TYPE_ONE and the result false.
	 */
	public boolean normalizeMaxChecked(int mode) {
		double b = x, bImag = xImag;
		if (y * y + yImag * yImag > b * b + bImag * bImag) {
			b = y;
			bImag = yImag;
		}
		if (z * z + zImag * zImag > b * b + bImag * bImag) {
			b = z;
			bImag = zImag;
		}
		double a = (b * b + bImag * bImag) / 4.0;
		if (mode == 0 && !(a < 1e-17)) {
			state = TYPE_ZERO;
			if (a != 0.0) {
				double t = (x * b + xImag * bImag) / a;
				double tImag = (-x * bImag + xImag * b) / a;
				x = t;
				xImag = tImag;
				t = (y * b + yImag * bImag) / a;
				tImag = (-y * bImag + yImag * b) / a;
				y = t;
				yImag = tImag;
				t = (z * b + zImag * bImag) / a;
				tImag = (-z * bImag + zImag * b) / a;
				z = t;
				zImag = tImag;
			}
			return true;
		} else {
			x = y = z = xImag = yImag = zImag = 0.0;
			state = TYPE_ONE;
			return false;
		}
	}

	/**
	 * normalizeMax makes the largest entry exactly 4, real and positive, and dividing by the real
	 * length keeps it so; the result is a unit vector whose largest entry is a positive real.
	 * Example: (0, 3i, 0) becomes (0, 4, 0) and then (0, 1, 0).
	 */
	public Vec normalizeAll() {
		normalizeMax();
		normalizeLength();
		return this;
	}

	@Override
	public String toString() {
		return "[" + x + "+i*" + xImag + "," + y + "+i*" + yImag + "," + z + "+i*" + zImag + "]";
	}

	public String toFloatString() {
		return "[[" + (float) x + "," + (float) xImag + "],[" + (float) y + ","
				+ (float) yImag + "],[" + (float) z + "," + (float) zImag + "]]";
	}

	/**
	 * Squared modulus of x plus that of y, over that of z; a zero z gives infinity, or NaN when x
	 * and y are zero too.
	 */
	public double squaredRatio() {
		return (x * x + xImag * xImag + y * y + yImag * yImag) / (z * z + zImag * zImag);
	}

	public boolean isAtInfinity() {
		return z == 0.0 && zImag == 0.0;
	}

	/**
	 * Both z parts must lie strictly inside (−SMALL_EPSILON, SMALL_EPSILON); x and y are not
	 * looked at.
	 */
	public boolean isNearlyAtInfinity() {
		return z < SMALL_EPSILON && z > -SMALL_EPSILON && zImag < SMALL_EPSILON && zImag > -SMALL_EPSILON;
	}

	/**
	 * Compares only the absolute real parts; isSteep is its negation, true when |x| ≥ |y|.
	 */
	public boolean isXBelowY() {
		double ax = x < 0 ? -x : x, ay = y < 0 ? -y : y;
		return ax < ay;
	}

	public boolean isReal() {
		return xImag == 0.0 && yImag == 0.0 && zImag == 0.0;
	}

	/**
	 * distance aligns phase and length, so within rounding any nonzero complex multiple of v
	 * counts as equal. Because minimalDistance returns 0 when either vector is zero, a zero vector
	 * is nearly equal to everything.
	 */
	public boolean isNearlyEqual(Vec v) {
		return distance(v) < 1e-7;
	}

	public boolean isNearlyReal() {
		return xImag < SMALL_EPSILON && xImag > -SMALL_EPSILON
				&& yImag < SMALL_EPSILON && yImag > -SMALL_EPSILON
				&& zImag < SMALL_EPSILON && zImag > -SMALL_EPSILON;
	}

	/**
	 * Exact match of the six parts; unlike equalsVector, state is ignored.
	 */
	public boolean hasSameComponents(Vec v) {
		return v.x == x && v.y == y && v.z == z && v.xImag == xImag && v.yImag == yImag
				&& v.zImag == zImag;
	}

	public boolean isZero() {
		return x == 0.0 && y == 0.0 && z == 0.0 && xImag == 0.0 && yImag == 0.0
				&& zImag == 0.0;
	}

	public boolean isNonZero3() {
		return x != 0.0 || y != 0.0 || z != 0.0 || xImag != 0.0 || yImag != 0.0
				|| zImag != 0.0;
	}

	@Override
	public boolean isNonZero() {
		return isNonZero3();
	}

	@Override
	public int getType() {
		return TYPE_ZERO;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * The two values of state; see the state field.
	 */
	private static final int TYPE_ZERO = 0, TYPE_ONE = 1;
	/**
	 * These are public, mutable shared objects. UNSET, INFINITY_LINE and ARC are the same objects
	 * as ZERO, UNIT_Z and NEG_Y_PLUS_Z, so a change made through one name shows under the other.
	 */
	public static final Vec UNIT_X = new Vec(1.0, 0.0, 0.0);
	public static final Vec UNIT_Y = new Vec(0.0, 1.0, 0.0);
	public static final Vec UNIT_Z = new Vec(0.0, 0.0, 1.0);
	public static final Vec NEG_Y_PLUS_Z = new Vec(0.0, -1.0, 1.0, 0.0, 0.0, 0.0);
	public static final Vec Y_PLUS_Z = new Vec(0.0, 1.0, 1.0, 0.0, 0.0, 0.0);
	public static final Vec ONES = new Vec(1.0, 1.0, 1.0);
	public static final Vec ZERO = new Vec(0.0, 0.0, 0.0);
	public static final Vec COMPLEX_XYZ = new Vec(Complex.OMEGA, Complex.ONE, Complex.OMEGA_CONJUGATE);
	public static final Vec COMPLEX_ZYX = new Vec(Complex.OMEGA_CONJUGATE, Complex.ONE, Complex.OMEGA);
	public static final Vec ORIGIN = new Vec(0.0, 0.0, 1.0);
	/** The line at infinity, as a line vector. */
	public static final Vec INFINITY_LINE = UNIT_Z;
	/** The reference point of the arc and segment interpolations, as the line views use it. */
	public static final Vec ARC = NEG_Y_PLUS_Z;
	/** (0, 0, i): its determinant with two real lines has their orientation as imaginary part. */
	public static final Vec n = new Vec(0.0, 0.0, 0.0, 0.0, 0.0, 1.0);
	/** Stands for corners that were not given; no point has the coordinates (0, 0, 0). */
	public static final Vec UNSET = ZERO;
	/**
	 * Per-part bound for isNegligible and the bound on squared moduli in setFromMatrixGeneral.
	 */
	public static final double EPSILON = 1.0E-10;
	/**
	 * Per-part bound for isNearlyAtInfinity and isNearlyReal.
	 */
	public static final double SMALL_EPSILON = 1.0E-6;
	/**
	 * Multipliers that setCubeRootsCore applies to the y and z numerators.
	 */
	static final double CBRT2 = 1.2599210498948732, CBRT4 = 1.5874010519681996;

	public double squaredNorm() {
		return x * x + xImag * xImag + y * y + yImag * yImag + z * z + zImag * zImag;
	}

	/**
	 * Returns 1, 2 or 3 for x, y or z, whichever has the largest squared modulus. x must be
	 * strictly largest; otherwise y wins only if strictly above z, so a tie between x and y gives
	 * 2, and a three-way tie, the zero vector included, gives 3.
	 */
	public int dominantIndex() {
		double nx = x * x + xImag * xImag;
		double ny = y * y + yImag * yImag;
		double nz = z * z + zImag * zImag;
		if (nx > ny && nx > nz) {
			return 1;
		}
		return ny > nz ? 2 : 3;
	}

	/**
	 * Unpacks the four complex arguments into (real, imaginary) pairs in order.
	 */
	public Vec setCubeRoots(Complex p1, Complex p2, Complex p3, Complex p4) {
		return setCubeRootsCore(p1.real, p1.imag, p2.real, p2.imag, p3.real, p3.imag,
				p4.real, p4.imag);
	}

	// The four complex coefficients are passed as (real, imaginary) pairs.
	public Vec setCubeRootsCore(double a, double aImag, double b, double bImag,
			double c, double cImag, double d, double dImag) {
		// Every quantity below is a complex product written out in parts: pr + i·pi is a·c, abr +
		// i·abi is a·b, qr + i·qi is b², sr + i·si is b³ and yr + i·yi is 27a²·d.
		double pr = a * c - aImag * cImag;
		double pi = a * cImag + aImag * c;
		double xr = 4.0 * pr - (b * b - bImag * bImag);
		double xi = 4.0 * pi - 2.0 * b * bImag;
		double abr = a * b - aImag * bImag;
		double abi = a * bImag + aImag * b;
		double tr = xr * c - xi * cImag - 18.0 * (abr * d - abi * dImag);
		double ti = xr * cImag + xi * c - 18.0 * (abr * dImag + abi * d);
		double aar = 27.0 * (a * a - aImag * aImag);
		double aai = 54.0 * (aImag * a);
		double yr = aar * d - aai * dImag;
		double yi = aar * dImag + aai * d;
		double qr = b * b - bImag * bImag;
		double qi = 2.0 * b * bImag;
		double sr = qr * b - qi * bImag;
		double si = qr * bImag + qi * b;
		double ur = yr + 4.0 * sr;
		double ui = yi + 4.0 * si;
		// Adding t·c and u·d gives disc = 4ac³ − b²c² − 18abcd + 27a²d² + 4b³d.
		double discr = tr * c - ti * cImag + ur * d - ui * dImag;
		double disci = tr * cImag + ti * c + ur * dImag + ui * d;
		double wr = sr * -2.0;
		double wi = si * -2.0;
		double vr = wr + 9.0 * (abr * c - abi * cImag);
		double vi = wi + 9.0 * (abr * cImag + abi * c);
		// k = 9abc − 2b³ − 27a²d, since w is −2b³ and v adds 9·(a·b)·c.
		double kr = vr - yr;
		double ki = vi - yi;
		double ganz_r = discr * 27.0;
		double ganz_i = disci * 27.0;
		// Principal square root of 27·disc from the polar form: the fourth root of the squared
		// modulus and half the atan2 angle, which lies in (−π, π], so the root has a non-negative
		// real part.
		double r2 = Math.sqrt(Math.sqrt(ganz_r * ganz_r + ganz_i * ganz_i));
		double psi = Math.atan2(ganz_i, ganz_r);
		double rootI = r2 * Math.sin(psi / 2.0);
		double rootR = r2 * Math.cos(psi / 2.0);
		// m = k + a·√(27·disc).
		double mr = kr + (rootR * a - rootI * aImag);
		double mi = ki + (rootR * aImag + rootI * a);
		// The cube root of the modulus comes from exp(log/3). When m is zero this gives
		// exp(-infinity) = 0, so denominator and n become 0 and all six outputs become NaN.
		double x_i = Math.exp(Math.log(Math.sqrt(mr * mr + mi * mi)) / 3.0);
		// cube uses a third of m's angle, so it is the principal cube root C; cube2 is C² from the
		// squared modulus and two thirds of the angle.
		double phi = Math.atan2(mi, mr);
		double cubeI = x_i * Math.sin(phi / 3.0);
		double cubeR = x_i * Math.cos(phi / 3.0);
		double sq = x_i * x_i;
		double phi2 = phi * 2.0;
		double cube2I = sq * Math.sin(phi2 / 3.0);
		double cube2R = sq * Math.cos(phi2 / 3.0);
		Vec r = this;
		// The numerators are 2b² − 6ac for x, −CBRT4·b·C for y and CBRT2·C² for z; each is then
		// divided by the same complex denominator, the fixed factor times C·a, via its conjugate
		// over n.
		r.x = 2.0 * qr - 6.0 * pr;
		r.xImag = 2.0 * qi - 6.0 * pi;

		r.y = -CBRT4 * (b * cubeR - bImag * cubeI);
		r.yImag = -CBRT4 * (b * cubeI + bImag * cubeR);

		r.z = CBRT2 * cube2R;
		r.zImag = CBRT2 * cube2I;

		double denominator = 4.762203155904599 * (cubeR * a - cubeI * aImag);
		double denominatorImag = 4.762203155904599 * (cubeR * aImag + cubeI * a);
		double n = denominator * denominator + denominatorImag * denominatorImag;
		double xi1 = (r.x * denominator + r.xImag * denominatorImag) / n;
		double xi2 = (-r.x * denominatorImag + r.xImag * denominator) / n;
		r.x = xi1;
		r.xImag = xi2;
		double xi3 = (r.y * denominator + r.yImag * denominatorImag) / n;
		double xi4 = (-r.y * denominatorImag + r.yImag * denominator) / n;
		r.y = xi3;
		r.yImag = xi4;
		double xi5 = (r.z * denominator + r.zImag * denominatorImag) / n;
		double xi6 = (-r.z * denominatorImag + r.zImag * denominator) / n;
		r.z = xi5;
		r.zImag = xi6;
		return this;
	}

	/**
	 * Returns c1 when c1 is nearly real and beats c2 by the factor tolerance, or when c2's
	 * distance is NaN; c2 likewise with a strict comparison; otherwise null. Example with
	 * tolerance 10: distances 0.01 and 0.2 give 0.1 ≤ 0.2, so c1 if nearly real; distances 0.05
	 * and 0.2 give 0.5 > 0.2 and 2 > 0.05, so null. distance ignores complex scale.
	 */
	public Vec nearestOf(Vec c1, Vec c2, double tolerance) {
		double ds1 = distance(c1);
		double ds2 = distance(c2);
		if ((c1.isNearlyReal() && tolerance * ds1 <= ds2) || Double.isNaN(ds2)) {
			return c1;
		}
		if ((c2.isNearlyReal() && tolerance * ds2 < ds1) || Double.isNaN(ds1)) {
			return c2;
		}
		return null;
	}

	/**
	 * Works on copies, so this and the candidates stay unchanged, and divides all five by the
	 * coordinate that dominantIndex finds largest in this, so that raw squaredDistance compares
	 * them at one scale. A candidate that is zero in that coordinate becomes the zero vector. The
	 * original candidate, not its copy, is returned.
	 */
	public Vec nearestOfFour(Vec c1, Vec c2, Vec c3, Vec c4, double tolerance) {
		Vec v = new Vec(0, 0, 0);
		Vec a = new Vec(0, 0, 0);
		Vec b = new Vec(0, 0, 0);
		Vec c = new Vec(0, 0, 0);
		Vec d = new Vec(0, 0, 0);
		v.set(this);
		a.set(c1);
		b.set(c2);
		c.set(c3);
		d.set(c4);
		switch (v.dominantIndex()) {
		case 1:
			v.normalizeFirst();
			a.normalizeFirst();
			b.normalizeFirst();
			c.normalizeFirst();
			d.normalizeFirst();
			break;
		case 2:
			v.normalizeSecond();
			a.normalizeSecond();
			b.normalizeSecond();
			c.normalizeSecond();
			d.normalizeSecond();
			break;
		case 3:
			v.normalizeThird();
			a.normalizeThird();
			b.normalizeThird();
			c.normalizeThird();
			d.normalizeThird();
			break;
		}
		// tolerance multiplies squared distances: a candidate wins when tolerance times its value
		// is at most each of the other three, tested from c1 to c4. Example with tolerance 4:
		// values 0.01, 0.05, 0.06, 0.09 give 0.04 ≤ each, so c1; values 0.02, 0.05, 0.06, 0.09 let
		// no candidate pass, since 0.08 > 0.05, so null.
		double dist1, c1c2, c1c3, c1c4;
		dist1 = v.squaredDistance(a);
		c1c2 = v.squaredDistance(b);
		c1c3 = v.squaredDistance(c);
		c1c4 = v.squaredDistance(d);
		if (tolerance * dist1 <= c1c2 && tolerance * dist1 <= c1c3
				&& tolerance * dist1 <= c1c4) {
			return c1;
		}
		if (tolerance * c1c2 <= dist1 && tolerance * c1c2 <= c1c3
				&& tolerance * c1c2 <= c1c4) {
			return c2;
		}
		if (tolerance * c1c3 <= dist1 && tolerance * c1c3 <= c1c2
				&& tolerance * c1c3 <= c1c4) {
			return c3;
		}
		if (tolerance * c1c4 <= dist1 && tolerance * c1c4 <= c1c2
				&& tolerance * c1c4 <= c1c3) {
			return c4;
		}
		return null;
	}

	/**
	 * Starts from the cross product of columns 1 and 2 of m, the second digit of an entry name
	 * being its column; if its squared norm exceeds EPSILON that is the result. state and kind are
	 * not touched.
	 */
	public Vec setFromMatrixGeneral(ComplexMatrix3 m) {
		x = m.r11 * m.r22 - m.i11 * m.i22 - m.r21 * m.r12 + m.i21 * m.i12;
		xImag = m.r11 * m.i22 + m.i11 * m.r22 - m.r21 * m.i12 - m.i21 * m.r12;
		y = m.r21 * m.r02 - m.i21 * m.i02 - m.r01 * m.r22 + m.i01 * m.i22;
		yImag = m.r21 * m.i02 + m.i21 * m.r02 - m.r01 * m.i22 - m.i01 * m.r22;
		z = m.r01 * m.r12 - m.i01 * m.i12 - m.r11 * m.r02 + m.i11 * m.i02;
		zImag = m.r01 * m.i12 + m.i01 * m.r12 - m.r11 * m.i02 - m.i11 * m.r02;
		if (squaredNorm() > EPSILON) {
			return this;
		}
		// When that cross product is near zero, the result is (0, −m22, m12) if m22 has squared
		// modulus above EPSILON, else (0, −m21, m11) if m11 does, else (1, 0, 0) when m00 is also
		// below EPSILON, and (0, −m20, m10) otherwise.
		if (m.r22 * m.r22 + m.i22 * m.i22 > EPSILON) {
			x = 0;
			xImag = 0;
			y = -m.r22;
			yImag = -m.i22;
			z = m.r12;
			zImag = m.i12;
			return this;
		}
		if (m.r11 * m.r11 + m.i11 * m.i11 > EPSILON) {
			x = 0;
			xImag = 0;
			y = -m.r21;
			yImag = -m.i21;
			z = m.r11;
			zImag = m.i11;
			return this;
		}
		if (m.r00 * m.r00 + m.i00 * m.i00 < EPSILON) {
			x = 1.0;
			xImag = 0.0;
			y = 0.0;
			yImag = 0.0;
			z = 0.0;
			zImag = 0.0;
			return this;
		} else {
			x = 0;
			xImag = 0;
			y = -m.r20;
			yImag = -m.i20;
			z = m.r10;
			zImag = m.i10;
			return this;
		}
	}

	/**
	 * Maps (x, y) to (−y, x) separately on the real and imaginary parts, keeping z. Example: (1,
	 * 0, 5) becomes (0, 1, 5).
	 */
	public Vec rotateQuarter() {
		double x_ = x;
		x = -y;
		y = x_;
		double xImag_ = xImag;
		xImag = -yImag;
		yImag = xImag_;
		return this;
	}

	/**
	 * All writes go to v2, which becomes ((rotateQuarter(v1 × UNIT_Z)) × this) × v1 through
	 * setCross and multiplyQuaternion; this and v1 are only read, and this is returned as it was.
	 * v2 must not be v1, since setCross writes v2 while reading v1.
	 */
	public Vec setPerpendicular(Vec v1, Vec v2) {
		v2.setCross(v1, UNIT_Z);
		v2.rotateQuarter();
		v2.multiplyQuaternion(this);
		v2.multiplyQuaternion(v1);
		return this;
	}

	/**
	 * this is not modified; f is column 1 × column 0 of m from setFromMatrixAffine, scaled by
	 * normalizeMax. If m.isPositiveReal() holds, decompose is called once with this × f, scaled
	 * the same way.
	 */
	public Vec applyTransform(ComplexMatrix3 m, Vec v1, Vec v2) {
		Vec r = new Vec(0, 0, 0);
		Vec n = new Vec(0, 0, 0);
		Vec h = new Vec(0, 0, 0);
		Vec h2 = new Vec(0, 0, 0);
		Vec f = new Vec(0, 0, 0);
		f.setFromMatrixAffine(m);
		f.normalizeMax();
		if (m.isPositiveReal()) {
			n.setCross(this, f);
			n.normalizeMax();
			m.decompose(n, v1, v2);
		} else {
			m.decompose(Vec.UNIT_Z, v1, v2);
			v1.normalizeLength();
			v2.normalizeLength();
			h.set(v1).add(v2);
			h2.set(v1).subtract(v2);
			r.setCross(h, f);
			m.decompose(r, v1, v2);
			v1.normalizeAll();
			if (v1.isNearlyReal()) {
				n.setCross(h, this);
				n.normalizeMax();
				m.decompose(n, v1, v2);
			} else {
				n.setCross(h2, this);
				n.normalizeMax();
				m.decompose(n, v1, v2);
			}
		}
		return this;
	}

	/**
	 * Takes this × e, with e scaled by normalizeMax on a copy so e stays unchanged, scales the
	 * product the same way and hands it to m.decompose with v1 and v2; this is not modified.
	 */
	public Vec applyTransformTwice(ComplexMatrix3 m, Vec e, Vec v1, Vec v2) {
		Vec v2_ = new Vec(0, 0, 0);
		Vec n = new Vec(0, 0, 0);
		v2_.set(e);
		v2_.normalizeMax();
		n.setCross(this, v2_);
		n.normalizeMax();
		m.decompose(n, v1, v2);
		return this;
	}

	/**
	 * Computes this × e, with e scaled by normalizeMax on a copy, scales the product the same way
	 * and hands it to m.decompose with v1 and v2; this and e are not modified.
	 */
	public Vec applyTransformOnce(ComplexMatrix3 m, Vec e, Vec v1, Vec v2) {
		Vec r = new Vec(0, 0, 0);
		Vec u = new Vec(0, 0, 0);
		Vec h2 = new Vec(0, 0, 0);
		Vec h = new Vec(0, 0, 0);
		Vec a = new Vec(0, 0, 0);
		a.set(e);
		a.normalizeMax();
		if (m.isPositiveReal()) {
		} else {
		}
		h.setCross(this, a);
		h.normalizeMax();
		m.decompose(h, v1, v2);
		return this;
	}

	/**
	 * Plain squared Euclidean distance over the six parts; unlike distance it aligns neither scale
	 * nor phase, so nearestOfFour normalizes before using it.
	 */
	public double squaredDistance(Vec v) {
		return (x - v.x) * (x - v.x) + (xImag - v.xImag) * (xImag - v.xImag) + (y - v.y)
				* (y - v.y) + (yImag - v.yImag) * (yImag - v.yImag) + (z - v.z)
				* (z - v.z) + (zImag - v.zImag) * (zImag - v.zImag);
	}

	/**
	 * Sets this to (1 − t)·v1 + t·v2 with complex t, each product expanded: the real part of (1 −
	 * t)·v1.x is (1 − t.real)·v1.x + t.imag·v1.xImag. t = 0 gives v1 and t = 1 gives v2. Both
	 * arguments must be Vec; state and kind are not changed.
	 */
	@Override
	public void interpolate(Interpolable v1, Interpolable v2, Complex t) {
		Vec im = (Vec) v1;
		Vec p = (Vec) v2;
		x = (1 - t.real) * im.x + t.imag * im.xImag + t.real * p.x - t.imag * p.xImag;
		xImag = (1 - t.real) * im.xImag - t.imag * im.x + t.real * p.xImag + t.imag
				* p.x;
		y = (1 - t.real) * im.y + t.imag * im.yImag + t.real * p.y - t.imag * p.yImag;
		yImag = (1 - t.real) * im.yImag - t.imag * im.y + t.real * p.yImag + t.imag
				* p.y;
		z = (1 - t.real) * im.z + t.imag * im.zImag + t.real * p.z - t.imag * p.zImag;
		zImag = (1 - t.real) * im.zImag - t.imag * im.z + t.real * p.zImag + t.imag
				* p.z;
	}

	/**
	 * Real version: t = 0.25 between x = 0 and x = 8 gives 2; values of t outside [0, 1]
	 * extrapolate.
	 */
	public void interpolate(Interpolable v1, Interpolable v2, double t) {
		Vec b = (Vec) v1;
		Vec v = (Vec) v2;
		x = (1 - t) * b.x + t * v.x;
		xImag = (1 - t) * b.xImag + t * v.xImag;
		y = (1 - t) * b.y + t * v.y;
		yImag = (1 - t) * b.yImag + t * v.yImag;
		z = (1 - t) * b.z + t * v.z;
		zImag = (1 - t) * b.zImag + t * v.zImag;
	}

	/**
	 * Sets this to t·v1 + tOld·v2, so t weights the first argument. The weights are used as given,
	 * so the result is an affine mix only when they sum to 1.
	 */
	public Vec blend(Interpolable v1, Interpolable v2, double tOld, double t) {
		Vec sp = (Vec) v1;
		Vec ep = (Vec) v2;
		x = t * sp.x + tOld * ep.x;
		xImag = t * sp.xImag + tOld * ep.xImag;
		y = t * sp.y + tOld * ep.y;
		yImag = t * sp.yImag + tOld * ep.yImag;
		z = t * sp.z + tOld * ep.z;
		zImag = t * sp.zImag + tOld * ep.zImag;
		return this;
	}

	/**
	 * The result depends on m and a random start, not on the old coordinates, since randomizeReal
	 * replaces them first. After normalizeMax, transformStep hands this × (m02, m12, −m00) to
	 * m.decompose with scratch2 and scratch3, and scratch2 is then copied into this.
	 */
	public Vec transformWith(ComplexMatrix3 m) {
		randomizeReal();
		normalizeMax();
		transformStep(m, scratch2, scratch3);
		set(scratch2);
		return this;
	}

	/**
	 * Fills the shared scratch2 with a random real vector scaled by normalizeMax, hands it to
	 * m.decompose with this in the second position, then scales this with normalizeMax.
	 */
	public Vec transformInverse(ComplexMatrix3 m) {
		scratch2.randomizeReal().normalizeMax();

		m.decompose(scratch2, this, scratch3);
		normalizeMax();
		return this;
	}

	/**
	 * The steps of transformWith without the normalizeMax between randomizing and transformStep.
	 */
	public Vec transform(ComplexMatrix3 m) {
		randomizeReal();
		transformStep(m, scratch2, scratch3);
		set(scratch2);
		return this;
	}

	/**
	 * Replaces this by a random complex vector crossed with v, so its bilinear dot product with v,
	 * without conjugation, is zero.
	 */
	public Vec randomMultiply(Vec v) {
		randomizeAll();
		multiplyQuaternion(v);
		return this;
	}

	// Shared scratch vectors; not thread-safe.
	private static Vec scratch1 = new Vec(0, 0, 0), scratch2 = new Vec(0, 0, 0),
			scratch3 = new Vec(0, 0, 0);

	/**
	 * scratch1 becomes this × (m02, m12, −m00) in complex parts, is scaled by normalizeMax and
	 * handed to m.decompose with v1 and v2; this is not modified and scratch1 is overwritten on
	 * each call.
	 */
	public Vec transformStep(ComplexMatrix3 m, Vec v1, Vec v2) {
		double rr02 = m.r02, ii02 = m.i02, rr12 = m.r12, ii12 = m.i12, rr = -m.r00, ii = -m.i00;
		scratch1.x = y * rr - yImag * ii - z * rr12 + zImag * ii12;
		scratch1.xImag = y * ii + yImag * rr - z * ii12 - zImag * rr12;
		scratch1.y = z * rr02 - zImag * ii02 - x * rr + xImag * ii;
		scratch1.yImag = z * ii02 + zImag * rr02 - x * ii - xImag * rr;
		scratch1.z = x * rr12 - xImag * ii12 - y * rr02 + yImag * ii02;
		scratch1.zImag = x * ii12 + xImag * rr12 - y * ii02 - yImag * rr02;
		scratch1.normalizeMax();
		m.decompose(scratch1, v1, v2);
		return this;
	}

	/**
	 * Starts from column 1 × column 0 of m; if all six parts lie within EPSILON of zero it falls
	 * back to (m02, m12, 0) from column 2. state and kind are not touched.
	 */
	public Vec setFromMatrixAffine(ComplexMatrix3 m) {
		x = m.r11 * m.r20 - m.i11 * m.i20 - m.r21 * m.r10 + m.i21 * m.i10;
		xImag = m.r11 * m.i20 + m.i11 * m.r20 - m.r21 * m.i10 - m.i21 * m.r10;
		y = m.r21 * m.r00 - m.i21 * m.i00 - m.r01 * m.r20 + m.i01 * m.i20;
		yImag = m.r21 * m.i00 + m.i21 * m.r00 - m.r01 * m.i20 - m.i01 * m.r20;
		z = m.r01 * m.r10 - m.i01 * m.i10 - m.r11 * m.r00 + m.i11 * m.i00;
		zImag = m.r01 * m.i10 + m.i01 * m.r10 - m.r11 * m.i00 - m.i11 * m.r00;
		if (isNegligible()) {
			x = m.r02;
			xImag = m.i02;
			y = m.r12;
			yImag = m.i12;
			z = 0.0;
			zImag = 0.0;
		}
		return this;
	}

	@Override
	public boolean isNearZero() {
		return false;
	}

	@Override
	public double getAngle() {
		return 0;
	}

	/**
	 * Multiplies the y entry, both parts, by −1; x and z are kept.
	 */
	public Vec negateImaginary() {
		y *= -1;
		yImag *= -1;
		return this;
	}

	/**
	 * Wraps hue into [0, 1) by subtracting its floor, so 1.25 and −0.75 both give 0.25, and fixes
	 * saturation and brightness at 1. HSBtoRGB packs the color into an int; shifts by 16, 8 and 0
	 * with the 0xFF mask give red, green and blue, each mapped to [0, 1]. Example: hue 0 gives (1,
	 * 0, 0).
	 */
	public Vec setHue(double hue) {
		float h = (float) hue;
		h -= (float) Math.floor(h);
		float s = 1, b = 1;
		int rgb = Color.HSBtoRGB(Math.min(Math.max(h, 0), 1), Math.min(Math.max(s, 0), 1), Math.min(Math.max(b, 0), 1));
		int r = (rgb >> 16) & 0x000000FF;
		int g = (rgb >> 8) & 0x000000FF;
		int bl = (rgb >> 0) & 0x000000FF;
		x = r / 255.0;
		xImag = 0;
		y = g / 255.0;
		yImag = 0;
		z = bl / 255.0;
		zImag = 0;
		return this;
	}

	@Override
	public void clearState() {
	}

	/**
	 * True whenever state is not TYPE_ZERO, for example after setZero or a normalization that met
	 * zero.
	 */
	public boolean isNonIdentity() {
		return state != 0;
	}

	/**
	 * Writes x, y and z in that order as three Complex entries inside one homogeneous_coordinates
	 * element; state and kind are not written.
	 */
	public void writeXml(XmlWriter w) {
		w.beginTag("homogeneous_coordinates");
		new Complex(x, xImag).writeTo(w);
		new Complex(y, yImag).writeTo(w);
		new Complex(z, zImag).writeTo(w);
		w.endTag("homogeneous_coordinates");
	}

	/**
	 * round is ignored.
	 */
	@Override
	public void writeWith(XmlWriter w, boolean round) {
		writeXml(w);
	}

	/**
	 * Goes through setFromFormula, which calls set, so kind and state are copied too.
	 */
	@Override
	public Vec copy() {
		Vec v = new Vec(0, 0, 0);
		v.setFromFormula(this);
		return v;
	}

	/**
	 * Packs the three entries as Complex values and passes kind on; state is not carried.
	 */
	@Override
	public ListValue toFormula() {
		ListValue lv = new ListValue();
		lv.add(new Complex(x, xImag));
		lv.add(new Complex(y, yImag));
		lv.add(new Complex(z, zImag));
		lv.kind = kind;
		return lv;
	}

	@Override
	public Expression copyTyped() {
		return copy();
	}

	@Override
	public boolean isSameAs(Expression l) {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	/**
	 * Dehomogenizes by multiplying by the conjugate of z over its squared modulus, keeps only the
	 * real parts and truncates toward zero. Example: (30, 45, 2) gives (15, 22), since 22.5
	 * truncates; a z that is zero in both parts gives (0, 0).
	 */
	public Point toPixel() {
		int xi = 0, yi = 0;
		if (z != 0.0 || zImag != 0.0) {
			double ir = z * z + zImag * zImag;
			double ry = (y * z + yImag * zImag) / ir;
			double rx = (x * z + xImag * zImag) / ir;
			yi = (int) ry;
			xi = (int) rx;
		}

		return new Point(xi, yi);
	}

	/**
	 * The same division as toPixel, without truncation.
	 */
	public Point2D toPoint2D() {
		double xo = 0, yo = 0;
		if (z != 0.0 || zImag != 0.0) {
			double ir = z * z + zImag * zImag;
			yo = (y * z + yImag * zImag) / ir;
			xo = (x * z + xImag * zImag) / ir;
		}
		return new Point2D.Double(xo, yo);
	}

	public String formatDefault() {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendProjectiveVector(sb, this);
		return sb.toString();
	}

	@Override
	public String toFormattedString() {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendVector(sb, this);
		return sb.toString();
	}

	public String toFormattedString(DecimalFormat f) {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendVector(sb, this, f);
		return sb.toString();
	}

	@Override
	public String toDisplayString() {
		return "[" + Complex.formatRect(x, xImag) + "," + Complex.formatRect(y, yImag) + "," + Complex.formatRect(z, zImag) + "]";
	}

	/**
	 * Near infinity all three entries are printed unscaled; otherwise a copy in the shared tmpVec
	 * is divided by z and only x and y are printed. Both use precisionFormats[2].
	 */
	public String toStringCompact() {
		if (isNearlyAtInfinity()) {
			return "[" + Complex.formatRectWith(x, xImag, GeometryFormat.precisionFormats[2]) + ","
					+ Complex.formatRectWith(y, yImag, GeometryFormat.precisionFormats[2]) + "," +
					Complex.formatRectWith(z, zImag, GeometryFormat.precisionFormats[2]) + "]";
		}
		tmpVec.set(this).normalizeThird();
		return "[" + Complex.formatRectWith(tmpVec.x, tmpVec.xImag, GeometryFormat.precisionFormats[2]) + "," +
				Complex.formatRectWith(tmpVec.y, tmpVec.yImag, GeometryFormat.precisionFormats[2]) + "]";
	}

	/**
	 * Like toStringCompact, but y is printed with both parts negated.
	 */
	public String toStringConjugate() {
		if (isNearlyAtInfinity()) {
			return "[" + Complex.formatRectWith(x, xImag, GeometryFormat.precisionFormats[2]) + ","
					+ Complex.formatRectWith(-y, -yImag, GeometryFormat.precisionFormats[2]) + ","
					+ Complex.formatRectWith(z, zImag, GeometryFormat.precisionFormats[2]) + "]";
		}
		tmpVec.set(this).normalizeThird();
		return "[" + Complex.formatRectWith(tmpVec.x, tmpVec.xImag, GeometryFormat.precisionFormats[2]) + ","
				+ Complex.formatRectWith(-tmpVec.y, -tmpVec.yImag, GeometryFormat.precisionFormats[2]) + "]";
	}

	@Override
	public void drawInto(Vec v) {
		v.set(this);
	}

	public void appendTo(StringBuffer sb, GeometryFormat f) {
		GeometryFormat.appendVector(sb, this);
	}

	@Override
	public String toLatex() {
		return "\\begin{parray}" + Complex.formatPair(x, xImag) + "\\\\" + Complex.formatPair(y, yImag) + "\\\\" + Complex.formatPair(z, zImag)
				+ "\\end{parray}";
	}

	/**
	 * Adds noise to the real parts only, each uniform in [−a/2, a/2) with a = length·c. Example:
	 * length 2 and c = 0.01 move each coordinate by less than 0.01; a zero vector stays unchanged.
	 */
	public Vec randomize(double c) {
		double a = Math.sqrt(squaredNorm()) * c;
		x += (Math.random() - 0.5) * a;
		y += (Math.random() - 0.5) * a;
		z += (Math.random() - 0.5) * a;
		return this;
	}

	/**
	 * Every part, imaginary ones too, becomes uniform in [0, 1); randomizeReal below does this for
	 * the real parts and zeroes the imaginary ones.
	 */
	public Vec randomizeAll() {
		x = Math.random();
		y = Math.random();
		z = Math.random();
		xImag = Math.random();
		yImag = Math.random();
		zImag = Math.random();
		state = TYPE_ZERO;
		return this;
	}

	public Vec randomizeReal() {
		x = Math.random();
		y = Math.random();
		z = Math.random();
		xImag = 0.0;
		yImag = 0.0;
		zImag = 0.0;
		state = TYPE_ZERO;
		return this;
	}

	/**
	 * All six parts must lie strictly inside (−EPSILON, EPSILON).
	 */
	public boolean isNegligible() {
		return xImag < EPSILON && xImag > -EPSILON && yImag < EPSILON && yImag > -EPSILON
				&& zImag < EPSILON && zImag > -EPSILON && x < EPSILON && x > -EPSILON
				&& y < EPSILON && y > -EPSILON && z < EPSILON && z > -EPSILON;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	/**
	 * Shared by every instance: tmpComplex and tmpVec hold intermediates of the applyComplex
	 * methods, and tmpVec also those of toStringCompact and toStringConjugate, so none of them may
	 * be passed as an argument to these methods.
	 */
	static final Complex tmpComplex = new Complex();
	static final Complex tmpComplex2 = new Complex();
	static final Vec tmpVec = new Vec(0.0, 0.0, 0.0);

	/**
	 * If z has an imaginary part the vector is first divided by z. Then x + i·xImag and y +
	 * i·yImag fold into the real point (x − yImag, y + xImag). Example: (1 + 2i, 3 + 4i, 1)
	 * becomes (−3, 5, 1). A real z, even one other than 1, is kept without dividing.
	 */
	public Vec reduceImaginary() {
		if (zImag != 0.0) {
			normalizeThird();
		}

		x -= yImag;
		y += xImag;
		xImag = 0;
		yImag = 0;
		return this;
	}

	/**
	 * The v3 term is v3 times productOf3Vec(v2, v1, v4) passed through scale(t1) and negate; the
	 * v1 term is v1 times productOf3Vec(v2, v3, v4) passed through scale(t2); this becomes their
	 * sum. tmpVec takes the v3 term before tmpComplex is reused, and both products are taken
	 * before set(v1) writes this, so this may be one of the four vectors.
	 */
	public Vec applyComplexPair(Vec v2, Vec v3, Vec v1, Vec v4, double t1, double t2) {
		tmpComplex.productOf3Vec(v2, v1, v4).scale(t1).negate();
		tmpVec.set(v3).multiply(tmpComplex);
		tmpComplex.productOf3Vec(v2, v3, v4).scale(t2);
		set(v1).multiply(tmpComplex);
		add(tmpVec);
		return this;
	}

	/**
	 * The same steps with complex weights applied through multiplyBy.
	 */
	public Vec applyComplexPairWith(Vec v2, Vec v3, Vec v1, Vec v4, Complex t1, Complex t2) {
		tmpComplex.productOf3Vec(v2, v1, v4).multiplyBy(t1).negate();
		tmpVec.set(v3).multiply(tmpComplex);
		tmpComplex.productOf3Vec(v2, v3, v4).multiplyBy(t2);
		set(v1).multiply(tmpComplex);
		add(tmpVec);
		return this;
	}

	/**
	 * Only the v3 term is weighted, by t1 through multiplyBy; the v1 term uses the bare
	 * productOf3Vec(v2, v3, v4). applyComplexSingleScaled does the same with a real t1 through
	 * scale.
	 */
	public Vec applyComplexSingle(Vec v2, Vec v3, Vec v1, Vec v4, Complex t1) {
		tmpComplex.productOf3Vec(v2, v1, v4).multiplyBy(t1).negate();
		tmpVec.set(v3).multiply(tmpComplex);
		tmpComplex.productOf3Vec(v2, v3, v4);
		set(v1).multiply(tmpComplex);
		add(tmpVec);
		return this;
	}

	public Vec applyComplexSingleScaled(Vec v2, Vec v3, Vec v1, Vec v4, double t1) {
		tmpComplex.productOf3Vec(v2, v1, v4).scale(t1).negate();
		tmpVec.set(v3).multiply(tmpComplex);
		tmpComplex.productOf3Vec(v2, v3, v4);
		set(v1).multiply(tmpComplex);
		add(tmpVec);
		return this;
	}

	@Override
	public Numeric newInstance() {
		return new Vec(0, 0, 0);
	}

	public double distance(Vec v) {
		return minimalDistance(v);
	}

	/**
	 * Divides each vector's x and y by its own z and returns the Euclidean distance between the
	 * two complex pairs. A zero z makes the quotients, and so the result, NaN or infinite.
	 */
	public double distanceToVector(Vec v) {
		double ir = (z * z + zImag * zImag);
		double er = (x * z + xImag * zImag) / ir;
		double ei = (-x * zImag + xImag * z) / ir;
		double sr = (y * z + yImag * zImag) / ir;
		double si = (-y * zImag + yImag * z) / ir;
		ir = (v.z * v.z + v.zImag * v.zImag);
		double erv = (v.x * v.z + v.xImag * v.zImag) / ir;
		double eiv = (-v.x * v.zImag + v.xImag * v.z) / ir;
		double srv = (v.y * v.z + v.yImag * v.zImag) / ir;
		double siv = (-v.y * v.zImag + v.yImag * v.z) / ir;
		erv = erv - er;
		eiv = eiv - ei;
		srv = srv - sr;
		siv = siv - si;
		return Math.sqrt(erv * erv + eiv * eiv + srv * srv + siv * siv);
	}

	// Distance of the two unit vectors after aligning their complex phase; the smaller of sum and difference counts.
	public double minimalDistance(Vec v) {
		// ip + i·det is the conjugate of the sum of this times conj(v), so multiplying this by its
		// unit-modulus form phi + i·psi turns this toward v's phase.
		double ip = x * v.x + xImag * v.xImag + y * v.y + yImag * v.yImag + z * v.z + zImag * v.zImag;
		double det = x * v.xImag - xImag * v.x + y * v.yImag - yImag * v.y + z * v.zImag - zImag * v.z;
		double len = Math.sqrt(v.squaredNorm());
		double len2 = Math.sqrt(squaredNorm());
		// A zero vector is at distance 0 from everything.
		if (len == 0 || len2 == 0) {
			return 0;
		}
		double ip2 = Math.sqrt(ip * ip + det * det);
		double phi, psi;
		// A zero product means the vectors are orthogonal; then no rotation is applied.
		if (ip2 != 0) {
			phi = ip / ip2;
			psi = det / ip2;
		} else {
			phi = 1;
			psi = 0;
		}
		// Example: this = (i, 0, 0), v = (1, 0, 0) give ip = 0 and det = −1, so phi = 0 and psi =
		// −1; the rotated x becomes 1, the sum term has squared size 4 and the difference term 0,
		// so 0 is returned.
		double re1 = (x * phi - xImag * psi) / len2 + v.x / len;
		double im1 = (xImag * phi + x * psi) / len2 + v.xImag / len;
		double r2 = (y * phi - yImag * psi) / len2 + v.y / len;
		double i2 = (yImag * phi + y * psi) / len2 + v.yImag / len;
		double r3 = (z * phi - zImag * psi) / len2 + v.z / len;
		double i3 = (zImag * phi + z * psi) / len2 + v.zImag / len;
		double dist1 = re1 * re1 + im1 * im1 + r2 * r2 + i2 * i2 + r3 * r3 + i3 * i3;
		re1 = (x * phi - xImag * psi) / len2 - v.x / len;
		im1 = (xImag * phi + x * psi) / len2 - v.xImag / len;
		r2 = (y * phi - yImag * psi) / len2 - v.y / len;
		i2 = (yImag * phi + y * psi) / len2 - v.yImag / len;
		r3 = (z * phi - zImag * psi) / len2 - v.z / len;
		i3 = (zImag * phi + z * psi) / len2 - v.zImag / len;
		double dist2 = re1 * re1 + im1 * im1 + r2 * r2 + i2 * i2 + r3 * r3 + i3 * i3;
		if (dist1 < dist2) {
			return Math.sqrt(dist1);
		}
		return Math.sqrt(dist2);
	}

	@Override
	public Expression plus(Expression other) {
		// A Vec argument gives a new vector, copied from this with its kind and state, plus other;
		// anything else gives Undefined.INSTANCE. this is not changed.
		if (other instanceof Vec vec) {
			return new Vec(this).add(vec);
		}
		return Undefined.INSTANCE;
	}

	// Members its callers use under other names.

	public Vec setCoords(Vec v) {
		return set(v);
	}

	public Vec getHomogeneous() {
		return this;
	}

	public Point toPoint() {
		return toPixel();
	}

	public Vec setXYZ(double px, double py, double pz) {
		return setReal(px, py, pz);
	}

	public Vec setCoordinates(double px, double py, double pz) {
		return setReal(px, py, pz);
	}

	public Vec assign(Vec v) {
		return set(v);
	}

	public Vec cross(Vec v1, Vec v2) {
		return setCross(v1, v2);
	}

	public Vec dehomogenize() {
		return normalizeThird();
	}

	public Vec normalize() {
		return normalizeThird();
	}

	public Vec scale(double c) {
		return multiply(c);
	}

	public Vec negate() {
		return multiply(-1.0);
	}

	/** A vector is kept without row or column orientation, so its transpose is a copy. */
	public Vec transpose() {
		return copy();
	}

	public boolean isSame(Vec v) {
		return isNearlyEqual(v);
	}

	public boolean matches(Vec v) {
		return hasSameComponents(v);
	}

	public Vec setFromList(ListValue lv) {
		return setFromListValue(lv);
	}

	public Vec setFromVec2Sum(ListValue lv) {
		return setFromListValue(lv);
	}

	public ListValue toExpression() {
		return toFormula();
	}

	/**
	 * The direction from a to b, from the points and their z values: b * za - a * zb.
	 */
	public Vec setFromEnds(Vec a, Vec b, double za, double zb) {
		// Computes b·za − a·zb into this. this must not be a, since set(b) runs before new Vec(a)
		// copies a. Example: a = (1, 2, 1), b = (4, 6, 2), za = 1, zb = 2 give (4, 6, 2) − (2, 4,
		// 2) = (2, 2, 0).
		return set(b).multiply(za).subtract(new Vec(a).multiply(zb));
	}

	public Vec setCombination(Vec v2, Vec v3, Vec v1, Vec v4, double t1, double t2) {
		return applyComplexPair(v2, v3, v1, v4, t1, t2);
	}

	public Vec interpolate(Vec v2, Vec v3, Vec v1, Vec v4, double t1, double t2) {
		return applyComplexPair(v2, v3, v1, v4, t1, t2);
	}

	public Vec interpolate(Vec v2, Vec v3, Vec v1, Vec v4, double t1) {
		return applyComplexSingleScaled(v2, v3, v1, v4, t1);
	}

	public Vec apply1X1(ComplexMatrix3 m, Vec e, Vec v1, Vec v2) {
		return applyTransformOnce(m, e, v1, v2);
	}

	public Vec apply1X2(ComplexMatrix3 m, Vec e, Vec v1, Vec v2) {
		return applyTransformTwice(m, e, v1, v2);
	}

	public Vec applyMatrix(ComplexMatrix3 m) {
		return multiplyMatrix(m);
	}

	/**
	 * Multiplies the real parts by m, whose entries m0*, m1* and m2* form the output rows; setReal
	 * then zeroes the imaginary parts and sets state TYPE_ZERO.
	 */
	public Vec multiply(AffineMatrix m) {
		return setReal(m.m00 * x + m.m01 * y + m.m02 * z, m.m10 * x + m.m11 * y + m.m12 * z,
				m.m20 * x + m.m21 * y + m.m22 * z);
	}

	public boolean equalTo(Vec v) {
		return equalsVector(v);
	}

	public boolean equalsVec(Vec v) {
		return hasSameComponents(v);
	}

	public boolean approxEquals(Vec v) {
		return isNearlyEqual(v);
	}

	public boolean isNearlyZero() {
		return isNegligible();
	}

	/**
	 * True only when all six parts are exactly zero.
	 */
	public boolean isInvalid() {
		return isZero();
	}

	/** Whether the line runs more up than across, so that it is cut at the top and bottom. */
	public boolean isSteep() {
		return !isXBelowY();
	}
}
