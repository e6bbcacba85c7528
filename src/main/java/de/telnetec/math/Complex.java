package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.FormulaUtil;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.XmlWriter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mutable complex number with double precision coordinates.
 * 
 * Fast access: the fields real and imag are public.
 */
@Load
public final class Complex implements Numeric, Evaluable, Copyable, Expression, Interpolable, Values,
		Serializable {
	/**
	 * Used by both matchesFormat and parse. The first group is greedy, so the split falls at the
	 * last "+i*". For example, "1+i*2" yields 1 and 2, and "-0.5+i*-3" yields -0.5 and -3.
	 */
	private static final String COMPLEX_PATTERN = "(.*)\\+i\\*(.*)";
	public final static Complex[] EMPTY = new Complex[0];
	final static public Complex PI = new Complex(Math.PI);
	
	public static final int KIND_DEFAULT        = 0;
	public static final int KIND_FLAGGED        = 3;
	/**
	 * Controls how a value is shown. The inverse trigonometric functions and powerOf set
	 * KIND_FLAGGED, the arithmetic methods pass it on by fixed rules, and formatWith prints a
	 * flagged value through appendDistance. setRect, setReal and the setFromVec and setFromSlot
	 * readers reset it to KIND_DEFAULT.
	 */
	int kind;
	public int getKind() {
		return kind;
	}

	@Override
	public boolean isVariable() {
		// True for any value that is not exactly 0+0i. So 1e-12 counts as variable here, while
		// isNonZero, which uses the EPSILON box, treats it as zero.
		return !isZero();
	}

	@Override
	public double getAngle() {
		return real;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public Expression asExpression() {
		return this;
	}

	@Override
	public void drawInto(Vec v) {
		// does nothing
	}
	@Override
	public boolean isNonZero() {
		// Uses the EPSILON box of approxEquals: 1e-11 gives false, while 1e-9 gives true.
		return !approxEquals(ZERO);
	}

	@Override
	public ListValue toFormula() {
		// Hands this instance to a new ListValue as its single entry and carries kind over to the
		// list.
		ListValue f = new ListValue();
		f.add(this);
		f.kind = kind;
		return f;
	}

	/**
	 * For another number this is a strict lexicographic less-than: real decides and imag breaks
	 * ties. So (1,5) against (2,0) gives true, and two equal values give false. Expressions of
	 * other types go to FormulaUtil.isLess.
	 */
	@Override
	public boolean isSameAs(Expression f) {
		if(f.getType()!=NUMBER){
			return FormulaUtil.isLess(this,f);
		}
		return (real<((Complex)f).real||(real==((Complex)f).real&&imag<((Complex)f).imag));
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public int getType() {
		return NUMBER;
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public boolean isValid() {
		return hasValue();
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	/**
	 * These constants are shared instances. set copies from them and isNonZero compares against
	 * ZERO, so they must not be the receiver of any in-place method.
	 */
	public static final Complex ZERO = new Complex();
	public static final Complex ONE = new Complex(1);
	public static final Complex MINUS_ONE = new Complex(-1);
	public static final Complex IMAGINARY_UNIT = new Complex(0, 1);
	/**
	 * OMEGA is -1/2 + i*sqrt(3)/2, the cube root of unity e^(2*PI*i/3); OMEGA_CONJUGATE is its
	 * conjugate.
	 */
	public final static Complex OMEGA = new Complex(-0.5, 0.5 * Math.sqrt(3));
	public final static Complex OMEGA_CONJUGATE = new Complex(-0.5, -0.5 * Math
			.sqrt(3));

	/**
	 * EPSILON bounds approxEquals, isApproxZero, isNear and clearImagNearPi. The looser
	 * EPSILON_LOOSE serves isNearlyReal and isNearlyImaginary.
	 */
	public final static double EPSILON = 1.0e-10;
	public final static double EPSILON_LOOSE = 1.0e-6;

	// Used to indicate infinity.
	public final static Complex INFINITY = new Complex(Double.POSITIVE_INFINITY,
			Double.POSITIVE_INFINITY);
	/**
	 * divideByRect copies this in when exactly 0 is divided by exactly 0; any other division by
	 * zero gives INFINITY.
	 */
	public final static Complex NAN = new Complex(Double.NaN, Double.NaN);

    /**
     * The pattern allows at most two fraction digits and no grouping, so 3.14159 formats as 3.14
     * and 2.0 as 2.
     */
    final public static DecimalFormat FORMATTER = new DecimalFormat("##0.##");
	
	/**
	 * Fast access.
	 */
	public double real, imag;

	/**
	 * Set to 1 when a division by zero was attempted. The field is set only
	 * when the condition occurs, so it has to be checked and reset explicitly.
	 */
	public int divByZeroFlag;

	public Complex() {
		real = imag = 0;
		divByZeroFlag = 0;
		kind = KIND_DEFAULT;
	}

	public Complex(double re) {
		real = re;
		imag = 0;
		divByZeroFlag = 0;
		kind = KIND_DEFAULT;
	}

	public Complex(double re, double im) {
		real = re;
		imag = im;
		divByZeroFlag = 0;
		kind = KIND_DEFAULT;
	}

	/**
	 * Copies kind and divByZeroFlag along with the value, just as set does. setRect and setReal
	 * are the ways to get a value with both reset.
	 */
	public Complex(Complex f) {
		real = f.real;
		imag = f.imag;
		divByZeroFlag = f.divByZeroFlag;
		kind = f.kind;
	}

	@Override
	public void assignValue(Copyable c) {
		set((Complex) c);
	}

	/**
	 * A non-Complex argument gives false; otherwise the exact rule of equalsExact applies.
	 */
	@Override
	public boolean equalsValue(Copyable c) {
		return (c instanceof Complex) && equalsExact((Complex) c);
	}
	/**
	 * Exact comparison that also requires both divByZeroFlag fields to be zero. A value left by a
	 * division by zero therefore compares unequal even to itself until its flag is cleared. kind
	 * is not compared.
	 */
	public boolean equalsExact(Complex f) {
		boolean result = (real == f.real) && (imag == f.imag);
		if (result) {
			result = (divByZeroFlag == 0) && (f.divByZeroFlag == 0);
		}
		return result;
	}
	@Override
	public Object clone() {
		return new Complex(this);
	}

	/**
	 * Casts without a type check, so a non-Complex argument raises ClassCastException.
	 */
	@Override
	public boolean matchesObject(Object o) {
		return equalsExact((Complex) o);
	}

	/**
	 * Writes this into o, the reverse direction of assignObject; o must be a Complex.
	 */
	@Override
	public void copyInto(Object o) {
		((Complex) o).set(this);
	}

	@Override
	public void assignObject(Object o) {
		set((Complex) o);
	}

	/**
	 * Full copy of the value, divByZeroFlag and kind, unlike setRect and setReal, which reset the
	 * flag and kind.
	 */
	public Complex set(Complex f) {
		real = f.real;
		imag = f.imag;
		divByZeroFlag = f.divByZeroFlag;
		kind = f.kind;
		return this;
	}

	public Complex setRect(double re, double im) {
		real = re;
		imag = im;
		divByZeroFlag = 0;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setReal(double re) {
		real = re;
		imag = 0;
		divByZeroFlag = 0;
		kind = KIND_DEFAULT;
		return this;
	}
	/**
	 * The setFromVec and setFromSlot readers copy one complex component of a Vec or one entry of a
	 * ComplexMatrix3. They reset kind to KIND_DEFAULT but leave divByZeroFlag as it was.
	 */
	public Complex setFromVec1(Vec v) {
		real = v.x;
		imag = v.xImag;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromVec2(Vec v) {
		real = v.y;
		imag = v.yImag;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromVec3(Vec v) {
		real = v.z;
		imag = v.zImag;
		kind = KIND_DEFAULT;
		return this;
	}
	/**
	 * Slots count row by row: Slot1 to Slot3 read r00 to r02, Slot4 to Slot6 read r10 to r12, and
	 * Slot7 to Slot9 read r20 to r22, each with the matching i field.
	 */
	public Complex setFromSlot1(ComplexMatrix3 a) {
		real = a.r00;
		imag = a.i00;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot2(ComplexMatrix3 a) {
		real = a.r01;
		imag = a.i01;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot3(ComplexMatrix3 a) {
		real = a.r02;
		imag = a.i02;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot4(ComplexMatrix3 a) {
		real = a.r10;
		imag = a.i10;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot5(ComplexMatrix3 a) {
		real = a.r11;
		imag = a.i11;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot6(ComplexMatrix3 a) {
		real = a.r12;
		imag = a.i12;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot7(ComplexMatrix3 a) {
		real = a.r20;
		imag = a.i20;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot8(ComplexMatrix3 a) {
		real = a.r21;
		imag = a.i21;
		kind = KIND_DEFAULT;
		return this;
	}
	public Complex setFromSlot9(ComplexMatrix3 a) {
		real = a.r22;
		imag = a.i22;
		kind = KIND_DEFAULT;
		return this;
	}
	public double getRealPart() {
		return real;
	}

	public double getImagPart() {
		return imag;
	}
	
	/**
	 * kind stays KIND_FLAGGED only when both operands are flagged; in every other case it becomes
	 * KIND_DEFAULT. sumOf, subtractInPlace and differenceOf apply the same rule.
	 */
	public Complex addInPlace(Complex f) {
		real += f.real;
		imag += f.imag;
		if(f.kind!=KIND_FLAGGED||kind!=KIND_FLAGGED) {
			kind = KIND_DEFAULT;
		}
		return this;
	}

	/**
	 * The real-only helpers addReal, sumWithReal, sumRealWith, subtractReal, differenceWithReal
	 * and realMinus leave kind and divByZeroFlag untouched.
	 */
	public Complex addReal(double t) {
		real += t;
		return this;
	}
	
	public Complex sumOf(Complex x, Complex y) {
		real = x.real + y.real;
		imag = x.imag + y.imag;
		if(x.kind==KIND_FLAGGED&&y.kind==KIND_FLAGGED) {
			kind = KIND_FLAGGED;
		} else {
			kind = KIND_DEFAULT;
		}
		return this;
	}
	
	public Complex sumWithReal(Complex x, double t) {
		real = x.real + t;
		imag = x.imag;
		return this;
	}
	
	public Complex sumRealWith(double t, Complex x) {
		real = x.real + t;
		imag = x.imag;
		return this;
	}

	/**
	 * kind follows an exclusive-or. One flagged factor and one default factor give KIND_FLAGGED;
	 * two flagged factors, two default ones, or any other kind give KIND_DEFAULT. So a flagged
	 * angle times 2 stays flagged, while a flagged angle times a flagged angle does not.
	 */
	public Complex multiplyBy(Complex f) {
		// Both parts go into locals before either field changes, so f may be this itself: (1+2i)
		// times itself gives -3+4i.
		double re = real * f.real - imag * f.imag;
		double im = imag * f.real + real * f.imag;
		real = re;
		imag = im;
		if((f.kind==KIND_FLAGGED&&kind==KIND_DEFAULT)||(f.kind==KIND_DEFAULT&&kind==KIND_FLAGGED)) {
			kind = KIND_FLAGGED;
		} else {
			kind = KIND_DEFAULT;
		}
		return this;
	}

	/**
	 * Leaves kind alone. multiplyByRect(0, 1) turns a+bi into -b+ai, a quarter turn; the inverse
	 * trigonometric functions rely on this.
	 */
	public Complex multiplyByRect(double re, double im) {
		double nre = real * re - imag * im;
		double nim = imag * re + real * im;
		real = nre;
		imag = nim;
		return this;
	}

	public Complex scale(double s) {
		real *= s;
		imag *= s;
		return this;
	}

	/**
	 * Follows the same kind rule as multiplyBy. this must not be x or y, because real is written
	 * before the imaginary line reads x and y again.
	 */
	public Complex productOf(Complex x, Complex y) {
		real = x.real * y.real - x.imag * y.imag;
		imag = x.imag * y.real + x.real * y.imag;
		if((x.kind==KIND_FLAGGED&&y.kind==KIND_DEFAULT)||(x.kind==KIND_DEFAULT&&y.kind==KIND_FLAGGED)) {
			kind = KIND_FLAGGED;
		} else {
			kind = KIND_DEFAULT;
		}
		return this;
	}

	/**
	 * Copies f's kind but not its divByZeroFlag.
	 */
	public Complex scaledCopy(Complex f, double d) {
		real = f.real * d;
		imag = f.imag * d;
		kind = f.kind;
		return this;
	}
	
	public Complex scaledCopyOf(double d, Complex f) {
		real = f.real * d;
		imag = f.imag * d;
		kind = f.kind;
		return this;
	}

	public Complex subtractInPlace(Complex f) {
		real -= f.real;
		imag -= f.imag;
		if(f.kind==KIND_FLAGGED&&kind==KIND_FLAGGED) {
			kind = KIND_FLAGGED;
		} else {
			kind = KIND_DEFAULT;
		}
		return this;
	}
	
	
	
	public Complex subtractRect(double re, double im) {
		real -= re;
		imag -= im;
		return this;
	}

	public Complex subtractReal(double t) {
		real -= t;
		return this;
	}
	
	public Complex differenceOf(Complex x, Complex y) {
		real = x.real - y.real;
		imag = x.imag - y.imag;
		if(x.kind==KIND_FLAGGED&&y.kind==KIND_FLAGGED) {
			kind = KIND_FLAGGED;
		} else {
			kind = KIND_DEFAULT;
		}
		return this;
	}
	
	public Complex differenceWithReal(Complex f,double d) {
		real = f.real - d;
		imag = f.imag;
		return this;
	}
	
	/**
	 * Sets this to d - f; for example, d=1 and f=3+2i give -2-2i.
	 */
	public Complex realMinus(double d,Complex f) {
		real = d - f.real;
		imag = -f.imag;
		return this;
	}

	/**
	 * Divides through divideByRect, then decides kind. The result is flagged only when this is
	 * flagged and the divisor is KIND_DEFAULT. So flagged/2 stays flagged, while 2/flagged and
	 * flagged/flagged become default.
	 */
	public Complex dividedBy(Complex f) {
		Complex a = divideByRect(f.real, f.imag);
		if(kind==KIND_FLAGGED&&f.kind==KIND_DEFAULT) {
			a.kind = KIND_FLAGGED;
		} else {
			a.kind = KIND_DEFAULT;
		}

		return a;
	}

	/**
	 * For 3+4i the squared norm is 25 and the result is 0.12-0.16i. At exactly 0+0i it does not
	 * divide: it sets real to Math.log(0.0), which is negative infinity, sets imag to 0 and raises
	 * divByZeroFlag.
	 */
	public Complex invert() {
		double nSq = real * real + imag * imag;
		if (nSq == 0) {
			real = Math.log(0.0);
			imag = 0.0;
			divByZeroFlag = 1;
			return this;
		}
		double nre = real / nSq;
		double nim = -imag / nSq;
		real = nre;
		imag = nim;
		return this;
	}

	/**
	 * Divides through the conjugate. For (1+2i)/(3+4i), sq is 25, real is (3+8)/25 = 0.44 and imag
	 * is (-4+6)/25 = 0.08. For an exactly zero divisor, 0/0 copies NAN and any other dividend
	 * copies INFINITY, with their kind and flag, before divByZeroFlag is set to 1. A divisor that
	 * is merely tiny passes through.
	 */
	public Complex divideByRect(double re, double im) {
		double sq = re * re + im * im;
		if (sq == 0.0) {
			if (isZero()) {
				set(NAN);
			} else {
				set(INFINITY);
			}
			divByZeroFlag = 1;
			return this;
		}
		double nre = (real * re + imag * im) / sq;
		double nim = (-real * im + imag * re) / sq;
		real = nre;
		imag = nim;
		return this;
	}

	/**
	 * No zero test: a zero divisor follows IEEE rules, giving infinities or NaN, and divByZeroFlag
	 * stays as it was.
	 */
	public Complex divideByReal(double t) {
		real /= t;
		imag /= t;
		return this;
	}

	/**
	 * Copies x into this and then divides by y, so y must not be this unless x is this too. The
	 * kind rule repeats the one in dividedBy, with x in place of this.
	 */
	public Complex quotientOf(Complex x, Complex y) {
		set(x);
		Complex a = dividedBy(y);
		if(x.kind==KIND_FLAGGED&&y.kind==KIND_DEFAULT) {
			a.kind = KIND_FLAGGED;
		} else {
			a.kind = KIND_DEFAULT;
		}

		return a;
	}

	public Complex negate() {
		real = -real;
		imag = -imag;
		return this;
	}

	/**
	 * Same formula as invert but with no zero test. 0+0i gives NaN in both parts (0/0), and
	 * divByZeroFlag is not set.
	 */
	public Complex reciprocal() {
		double nSq = real * real + imag * imag;
		real = real / nSq;
		imag = -imag / nSq;
		return this;
	}

	public double normSquared() {
		return real * real + imag * imag;
	}

	public double absReal() {
		return (real < 0) ? -real : real;
	}

	/**
	 * Determinant of the 3x3 complex matrix with rows a, b and c: a.x*b.y*c.z + a.z*b.x*c.y +
	 * a.y*b.z*c.x minus the three reversed products. Each triple product is expanded into its real
	 * and imaginary parts. kind is not touched.
	 */
	public Complex productOf3Vec(Vec a, Vec b, Vec c) {
		real = a.x * b.y * c.z - a.xImag * b.yImag * c.z - a.xImag * b.y * c.zImag - a.x * b.yImag * c.zImag
				+ a.z * b.x * c.y - a.zImag * b.xImag * c.y - a.zImag * b.x * c.yImag - a.z * b.xImag * c.yImag
				+ a.y * b.z * c.x - a.yImag * b.zImag * c.x - a.yImag * b.z * c.xImag - a.y * b.zImag * c.xImag
				- a.x * b.z * c.y + a.xImag * b.zImag * c.y + a.xImag * b.z * c.yImag + a.x * b.zImag * c.yImag
				- a.z * b.y * c.x + a.zImag * b.yImag * c.x + a.zImag * b.y * c.xImag + a.z * b.yImag * c.xImag
				- a.y * b.x * c.z + a.yImag * b.xImag * c.z + a.yImag * b.x * c.zImag + a.y * b.xImag * c.zImag;
		imag = -a.xImag * b.yImag * c.zImag + a.xImag * b.y * c.z + a.x * b.y * c.zImag + a.x * b.yImag * c.z
				- a.zImag * b.xImag * c.yImag + a.zImag * b.x * c.y + a.z * b.x * c.yImag + a.z * b.xImag * c.y
				- a.yImag * b.zImag * c.xImag + a.yImag * b.z * c.x + a.y * b.z * c.xImag + a.y * b.zImag * c.x
				+ a.xImag * b.zImag * c.yImag - a.xImag * b.z * c.y - a.x * b.z * c.yImag - a.x * b.zImag * c.y
				+ a.zImag * b.yImag * c.xImag - a.zImag * b.y * c.x - a.z * b.y * c.xImag - a.z * b.yImag * c.x
				+ a.yImag * b.xImag * c.zImag - a.yImag * b.x * c.z - a.y * b.x * c.zImag - a.y * b.xImag * c.z;
		return this;
	}

	/**
	 * Leaves second/(first+second): the sum is written, inverted and then multiplied by the second
	 * component. So first=1 and second=3 give 0.75. A zero sum takes invert's zero branch.
	 */
	public Complex setFromVec2Sum(Vec2 v) {
		real = v.firstReal + v.secondReal;
		imag = v.firstImag + v.secondImag;
		invert().multiplyByRect(v.secondReal, v.secondImag);
		return this;
	}

	/**
	 * Shared by every instance and refilled right before each use. fourTermProduct writes fixed
	 * values, fourTermProductAlt randomizes it, and slotFourTerm derives it from a matrix, so no
	 * call relies on what an earlier one left.
	 */
	private final static Vec unitFrame = new Vec(0, 0, 0);
	/**
	 * Scratch values for the four-term and five-term products. Each such call overwrites all four,
	 * so none of them may be an argument, and this must not be tempB, tempC or tempD, which
	 * set(tempA) would overwrite before they are read.
	 */
	public final static Complex tempA = new Complex();
	public final static Complex tempB = new Complex();
	public final static Complex tempC = new Complex();
	public final static Complex tempD = new Complex();

	/**
	 * Forms det(u,x,z)*det(u,y,w) / (det(u,x,w)*det(u,y,z)) with u the fixed unitFrame. A zero
	 * determinant in the denominator ends in divideByRect's INFINITY or NAN with divByZeroFlag
	 * set.
	 */
	public Complex fourTermProduct(Vec x,Vec y,Vec z,Vec w) {
		unitFrame.setComplex(0,1, -1,0, 0,0);
		tempA.productOf3Vec(unitFrame, x, z);
		tempB.productOf3Vec(unitFrame, y, w);
		tempC.productOf3Vec(unitFrame, x, w);
		tempD.productOf3Vec(unitFrame, y, z);
		set(tempA).multiplyBy(tempB).dividedBy(tempC).dividedBy(tempD);
		return this;
	}
	
	/**
	 * Same formula as fourTermProduct, but u is taken from unitFrame after randomizeAll, so u
	 * changes on every call.
	 */
	public Complex fourTermProductAlt(Vec x,Vec y,Vec z,Vec w) {
		unitFrame.randomizeAll();
		tempA.productOf3Vec(unitFrame,x,z);
		tempB.productOf3Vec(unitFrame,y,w);
		tempC.productOf3Vec(unitFrame, x, w);
		tempD.productOf3Vec(unitFrame, y, z);
		set(tempA).multiplyBy(tempB).dividedBy(tempC).dividedBy(tempD);
		return this;
	}

	
	/**
	 * Forms (x-z)(y-w) / ((x-w)(y-z)) for plain numbers. For example, x=0, y=1, z=2, w=3 give
	 * (-2)(-2)/((-3)(-1)) = 4/3. Equal x and w, or equal y and z, make the denominator zero.
	 */
	public Complex fourTermComplex(Complex x,Complex y,Complex z,Complex w) {
		tempA.differenceOf(x, z);
		tempB.differenceOf(y,w);
		tempC.differenceOf(x, w);
		tempD.differenceOf(y, z);
		set(tempA).multiplyBy(tempB).dividedBy(tempC).dividedBy(tempD);
		return this;
	}

	/**
	 * Same pattern with u as the shared first row: det(u,v,x)*det(u,w,y) /
	 * (det(u,v,y)*det(u,w,x)).
	 */
	public Complex fiveTermProduct(Vec u,Vec v,Vec w,Vec x,Vec y) {
		tempA.productOf3Vec(u, v, x);
		tempB.productOf3Vec(u, w, y);
		tempC.productOf3Vec(u, v, y);
		tempD.productOf3Vec(u, w, x);
		set(tempA).multiplyBy(tempB).dividedBy(tempC).dividedBy(tempD);
		return this;
	}
	
	
	public Complex fiveTermProduct(ComplexMatrix3 f,Vec a,Vec b,Vec c,Vec d) {
		return slotFourTerm(f, a, b, c, d);
	}

	/**
	 * Fills unitFrame from f through transformInverse, then forms det(u,a,c)*det(u,b,d) /
	 * (det(u,a,d)*det(u,b,c)) the way fourTermProduct does.
	 */
	public Complex slotFourTerm(ComplexMatrix3 f,Vec a,Vec b,Vec c,Vec d) {
		unitFrame.transformInverse(f);
		tempA.productOf3Vec(unitFrame, a, c);
		tempB.productOf3Vec(unitFrame, b, d);
		tempC.productOf3Vec(unitFrame, a, d);
		tempD.productOf3Vec(unitFrame, b, c);
		set(tempA).multiplyBy(tempB).dividedBy(tempC).dividedBy(tempD);
		return this;
	}

	/**
	 * Sum of the three diagonal entries; kind is not touched.
	 */
	public Complex sumOfSlots(ComplexMatrix3 m) {
		real = m.r00 + m.r11 + m.r22;
		imag = m.i00 + m.i11 + m.i22;
		return this;
	}

	/**
	 * Determinant of m: r00*r11*r22 + r20*r01*r12 + r10*r21*r02 minus the three reversed products,
	 * each expanded into real and imaginary parts as in productOf3Vec.
	 */
	public Complex determinantSlots(ComplexMatrix3 m) {
		real = m.r00 * m.r11 * m.r22 - m.i00 * m.i11 * m.r22 - m.i00 * m.r11
				* m.i22 - m.r00 * m.i11 * m.i22 + m.r20 * m.r01 * m.r12 - m.i20
				* m.i01 * m.r12 - m.i20 * m.r01 * m.i12 - m.r20 * m.i01 * m.i12
				+ m.r10 * m.r21 * m.r02 - m.i10 * m.i21 * m.r02 - m.i10 * m.r21
				* m.i02 - m.r10 * m.i21 * m.i02 - m.r00 * m.r21 * m.r12 + m.i00
				* m.i21 * m.r12 + m.i00 * m.r21 * m.i12 + m.r00 * m.i21 * m.i12
				- m.r20 * m.r11 * m.r02 + m.i20 * m.i11 * m.r02 + m.i20 * m.r11
				* m.i02 + m.r20 * m.i11 * m.i02 - m.r10 * m.r01 * m.r22 + m.i10
				* m.i01 * m.r22 + m.i10 * m.r01 * m.i22 + m.r10 * m.i01 * m.i22;
		imag = -m.i00 * m.i11 * m.i22 + m.i00 * m.r11 * m.r22 + m.r00 * m.r11
				* m.i22 + m.r00 * m.i11 * m.r22 - m.i20 * m.i01 * m.i12 + m.i20
				* m.r01 * m.r12 + m.r20 * m.r01 * m.i12 + m.r20 * m.i01 * m.r12
				- m.i10 * m.i21 * m.i02 + m.i10 * m.r21 * m.r02 + m.r10 * m.r21
				* m.i02 + m.r10 * m.i21 * m.r02 + m.i00 * m.i21 * m.i12 - m.i00
				* m.r21 * m.r12 - m.r00 * m.r21 * m.i12 - m.r00 * m.i21 * m.r12
				+ m.i20 * m.i11 * m.i02 - m.i20 * m.r11 * m.r02 - m.r20 * m.r11
				* m.i02 - m.r20 * m.i11 * m.r02 + m.i10 * m.i01 * m.i22 - m.i10
				* m.r01 * m.r22 - m.r10 * m.r01 * m.i22 - m.r10 * m.i01 * m.r22;
		return this;
	}

	/**
	 * m00*m11 - m10*m01, the determinant of the upper-left 2x2 block. For real first row 1, 2 and
	 * second row 3, 4 this is 1*4 - 3*2 = -2.
	 */
	public Complex crossSlots(ComplexMatrix3 m) {
		real = m.r00 * m.r11 - m.i00 * m.i11 - m.r10 * m.r01 + m.i10 * m.i01;
		imag = m.i00 * m.r11 + m.r00 * m.i11 - m.i10 * m.r01 - m.r10 * m.i01;
		return this;
	}

	/**
	 * Takes the entry with the largest norm; on ties the earlier entry is kept.
	 */
	public Complex maxFromSlots(ComplexMatrix3 m) {
		double len;
		// Entries are visited in the order 00, 10, 20, 01, 11, 21, 02, 12, 22, and this order
		// decides which entry counts as earlier: a tie between the 10 and 01 entries keeps the 10
		// entry. kind is not touched.
		real = m.r00;
		imag = m.i00;
		len = real * real + imag * imag;
		double tLen = m.r10 * m.r10 + m.i10 * m.i10;
		if (len < tLen) {
			len = tLen;
			real = m.r10;
			imag = m.i10;
		}
		tLen = m.r20 * m.r20 + m.i20 * m.i20;
		if (len < tLen) {
			len = tLen;
			real = m.r20;
			imag = m.i20;
		}
		tLen = m.r01 * m.r01 + m.i01 * m.i01;
		if (len < tLen) {
			len = tLen;
			real = m.r01;
			imag = m.i01;
		}
		tLen = m.r11 * m.r11 + m.i11 * m.i11;
		if (len < tLen) {
			len = tLen;
			real = m.r11;
			imag = m.i11;
		}
		tLen = m.r21 * m.r21 + m.i21 * m.i21;
		if (len < tLen) {
			len = tLen;
			real = m.r21;
			imag = m.i21;
		}
		tLen = m.r02 * m.r02 + m.i02 * m.i02;
		if (len < tLen) {
			len = tLen;
			real = m.r02;
			imag = m.i02;
		}
		tLen = m.r12 * m.r12 + m.i12 * m.i12;
		if (len < tLen) {
			len = tLen;
			real = m.r12;
			imag = m.i12;
		}
		tLen = m.r22 * m.r22 + m.i22 * m.i22;
		if (len < tLen) {
			len = tLen;
			real = m.r22;
			imag = m.i22;
		}
		return this;
	}

	/**
	 * Scratch values for cubicRoot, shared by every instance and overwritten on each call.
	 */
	public static final Complex tmpX = new Complex(), tmpY = new Complex(), tmpZ = new Complex(), tmpW = new Complex(), tmpV = new Complex(), tmpU = new Complex();

	/**
	 * Computes PI * det(m) / sqrt(v^3), where v = m00*m11 - m01*m10 is the upper-left 2x2
	 * determinant. It then flips the sign of both parts if the real part came out negative. this
	 * must not be tmpU, which determinantSlots would overwrite before the division reads it. A
	 * zero v ends in divideByRect's INFINITY or NAN.
	 */
	public Complex cubicRoot(ComplexMatrix3 m) {
		tmpX.setFromSlot1(m);
		tmpY.setFromSlot2(m);
		tmpZ.setFromSlot4(m);
		tmpW.setFromSlot5(m);
		tmpX.multiplyBy(tmpW);
		tmpY.multiplyBy(tmpZ);
		tmpV.set(tmpX).subtractInPlace(tmpY);
		tmpU.set(tmpV).multiplyBy(tmpV).multiplyBy(tmpV).sqrt();
		determinantSlots(m).dividedBy(tmpU).scale(Math.PI);
		if (real < 0) {
			negate();
		}
		return this;
	}

	/**
	 * Adds three determinants of r. In each, the entries of one second index are taken from l
	 * instead: first 00, 10, 20, then 01, 11, 21, then 02, 12, 22. With l equal to r every term is
	 * det(r), so the result is 3*det(r). The first block assigns real and imag, and the next two
	 * add to them.
	 */
	public Complex productOfSlots(ComplexMatrix3 l, ComplexMatrix3 r) {
		real = (l.r00 * r.r11 * r.r22 - l.i00 * r.i11 * r.r22 - l.i00 * r.r11
				* r.i22 - l.r00 * r.i11 * r.i22 + l.r20 * r.r01 * r.r12 - l.i20
				* r.i01 * r.r12 - l.i20 * r.r01 * r.i12 - l.r20 * r.i01 * r.i12
				+ l.r10 * r.r21 * r.r02 - l.i10 * r.i21 * r.r02 - l.i10 * r.r21
				* r.i02 - l.r10 * r.i21 * r.i02 - l.r00 * r.r21 * r.r12 + l.i00
				* r.i21 * r.r12 + l.i00 * r.r21 * r.i12 + l.r00 * r.i21 * r.i12
				- l.r20 * r.r11 * r.r02 + l.i20 * r.i11 * r.r02 + l.i20 * r.r11
				* r.i02 + l.r20 * r.i11 * r.i02 - l.r10 * r.r01 * r.r22 + l.i10
				* r.i01 * r.r22 + l.i10 * r.r01 * r.i22 + l.r10 * r.i01 * r.i22);
		imag = -l.i00 * r.i11 * r.i22 + l.i00 * r.r11 * r.r22 + l.r00 * r.r11
				* r.i22 + l.r00 * r.i11 * r.r22 - l.i20 * r.i01 * r.i12 + l.i20
				* r.r01 * r.r12 + l.r20 * r.r01 * r.i12 + l.r20 * r.i01 * r.r12
				- l.i10 * r.i21 * r.i02 + l.i10 * r.r21 * r.r02 + l.r10 * r.r21
				* r.i02 + l.r10 * r.i21 * r.r02 + l.i00 * r.i21 * r.i12 - l.i00
				* r.r21 * r.r12 - l.r00 * r.r21 * r.i12 - l.r00 * r.i21 * r.r12
				+ l.i20 * r.i11 * r.i02 - l.i20 * r.r11 * r.r02 - l.r20 * r.r11
				* r.i02 - l.r20 * r.i11 * r.r02 + l.i10 * r.i01 * r.i22 - l.i10
				* r.r01 * r.r22 - l.r10 * r.r01 * r.i22 - l.r10 * r.i01 * r.r22;
		real = real
				+ (r.r00 * l.r11 * r.r22 - r.i00 * l.i11 * r.r22 - r.i00
						* l.r11 * r.i22 - r.r00 * l.i11 * r.i22 + r.r20
						* l.r01 * r.r12 - r.i20 * l.i01 * r.r12 - r.i20
						* l.r01 * r.i12 - r.r20 * l.i01 * r.i12 + r.r10
						* l.r21 * r.r02 - r.i10 * l.i21 * r.r02 - r.i10
						* l.r21 * r.i02 - r.r10 * l.i21 * r.i02 - r.r00
						* l.r21 * r.r12 + r.i00 * l.i21 * r.r12 + r.i00
						* l.r21 * r.i12 + r.r00 * l.i21 * r.i12 - r.r20
						* l.r11 * r.r02 + r.i20 * l.i11 * r.r02 + r.i20
						* l.r11 * r.i02 + r.r20 * l.i11 * r.i02 - r.r10
						* l.r01 * r.r22 + r.i10 * l.i01 * r.r22 + r.i10
						* l.r01 * r.i22 + r.r10 * l.i01 * r.i22);
		imag = imag
				+ (-r.i00 * l.i11 * r.i22 + r.i00 * l.r11 * r.r22 + r.r00
						* l.r11 * r.i22 + r.r00 * l.i11 * r.r22 - r.i20
						* l.i01 * r.i12 + r.i20 * l.r01 * r.r12 + r.r20
						* l.r01 * r.i12 + r.r20 * l.i01 * r.r12 - r.i10
						* l.i21 * r.i02 + r.i10 * l.r21 * r.r02 + r.r10
						* l.r21 * r.i02 + r.r10 * l.i21 * r.r02 + r.i00
						* l.i21 * r.i12 - r.i00 * l.r21 * r.r12 - r.r00
						* l.r21 * r.i12 - r.r00 * l.i21 * r.r12 + r.i20
						* l.i11 * r.i02 - r.i20 * l.r11 * r.r02 - r.r20
						* l.r11 * r.i02 - r.r20 * l.i11 * r.r02 + r.i10
						* l.i01 * r.i22 - r.i10 * l.r01 * r.r22 - r.r10
						* l.r01 * r.i22 - r.r10 * l.i01 * r.r22);
		real = real
				+ (r.r00 * r.r11 * l.r22 - r.i00 * r.i11 * l.r22 - r.i00
						* r.r11 * l.i22 - r.r00 * r.i11 * l.i22 + r.r20
						* r.r01 * l.r12 - r.i20 * r.i01 * l.r12 - r.i20
						* r.r01 * l.i12 - r.r20 * r.i01 * l.i12 + r.r10
						* r.r21 * l.r02 - r.i10 * r.i21 * l.r02 - r.i10
						* r.r21 * l.i02 - r.r10 * r.i21 * l.i02 - r.r00
						* r.r21 * l.r12 + r.i00 * r.i21 * l.r12 + r.i00
						* r.r21 * l.i12 + r.r00 * r.i21 * l.i12 - r.r20
						* r.r11 * l.r02 + r.i20 * r.i11 * l.r02 + r.i20
						* r.r11 * l.i02 + r.r20 * r.i11 * l.i02 - r.r10
						* r.r01 * l.r22 + r.i10 * r.i01 * l.r22 + r.i10
						* r.r01 * l.i22 + r.r10 * r.i01 * l.i22);
		imag = imag
				+ (-r.i00 * r.i11 * l.i22 + r.i00 * r.r11 * l.r22 + r.r00
						* r.r11 * l.i22 + r.r00 * r.i11 * l.r22 - r.i20
						* r.i01 * l.i12 + r.i20 * r.r01 * l.r12 + r.r20
						* r.r01 * l.i12 + r.r20 * r.i01 * l.r12 - r.i10
						* r.i21 * l.i02 + r.i10 * r.r21 * l.r02 + r.r10
						* r.r21 * l.i02 + r.r10 * r.i21 * l.r02 + r.i00
						* r.i21 * l.i12 - r.i00 * r.r21 * l.r12 - r.r00
						* r.r21 * l.i12 - r.r00 * r.i21 * l.r12 + r.i20
						* r.i11 * l.i02 - r.i20 * r.r11 * l.r02 - r.r20
						* r.r11 * l.i02 - r.r20 * r.i11 * l.r02 + r.i10
						* r.i01 * l.i22 - r.i10 * r.r01 * l.r22 - r.r10
						* r.r01 * l.i22 - r.r10 * r.i01 * l.r22);
		return this;
	}

	/**
	 * Evaluates the sum over k and j of l[k][j]*r_k*r_j with no conjugation. u, v, w hold the real
	 * parts and x, y, z the imaginary parts of the column sums over k of l[k][j]*r_k for j = 0, 1,
	 * 2. The last two lines dot that vector with r.
	 */
	public Complex mulSlotVec(ComplexMatrix3 l, Vec r) {
		double u = l.r00 * r.x - l.i00 * r.xImag + l.r10 * r.y - l.i10 * r.yImag + l.r20
				* r.z - l.i20 * r.zImag;
		double v = l.r01 * r.x - l.i01 * r.xImag + l.r11 * r.y - l.i11 * r.yImag + l.r21
				* r.z - l.i21 * r.zImag;
		double w = l.r02 * r.x - l.i02 * r.xImag + l.r12 * r.y - l.i12 * r.yImag + l.r22
				* r.z - l.i22 * r.zImag;
		double x = l.r00 * r.xImag + l.i00 * r.x + l.r10 * r.yImag + l.i10 * r.y + l.r20
				* r.zImag + l.i20 * r.z;
		double y = l.r01 * r.xImag + l.i01 * r.x + l.r11 * r.yImag + l.i11 * r.y + l.r21
				* r.zImag + l.i21 * r.z;
		double z = l.r02 * r.xImag + l.i02 * r.x + l.r12 * r.yImag + l.i12 * r.y + l.r22
				* r.zImag + l.i22 * r.z;
		real = r.x * u - r.xImag * x + r.y * v - r.yImag * y + r.z * w - r.zImag * z;
		imag = r.x * x + r.xImag * u + r.y * y + r.yImag * v + r.z * z + r.zImag * w;
		return this;
	}

	/**
	 * Plain bilinear sum l.x*r.x + l.y*r.y + l.z*r.z with no conjugate, so a vector (i, 0, 0)
	 * dotted with itself gives -1.
	 */
	public Complex mulVec(Vec l, Vec r) {
		real = l.x * r.x - l.xImag * r.xImag + l.y * r.y - l.yImag * r.yImag + l.z * r.z - l.zImag
				* r.zImag;
		imag = l.x * r.xImag + l.xImag * r.x + l.y * r.yImag + l.yImag * r.y + l.z * r.zImag + l.zImag
				* r.z;
		return this;
	}

	/**
	 * Conjugates l, not r: the sum of conj(l_k)*r_k. So (i, 0, 0) with itself gives 1, and
	 * swapping l and r flips the sign of the imaginary part.
	 */
	public Complex mulVecConj(Vec l, Vec r) {
		real = l.x * r.x + l.xImag * r.xImag + l.y * r.y + l.yImag * r.yImag + l.z * r.z + l.zImag
				* r.zImag;
		imag = l.x * r.xImag - l.xImag * r.x + l.y * r.yImag - l.yImag * r.y + l.z * r.zImag - l.zImag
				* r.z;
		return this;
	}

	/**
	 * mulVec2 and mulVec2Conj are the two-component counterparts of mulVec and mulVecConj.
	 */
	public Complex mulVec2(Vec2 l, Vec2 r) {
		real = l.firstReal * r.firstReal - l.firstImag * r.firstImag + l.secondReal * r.secondReal - l.secondImag * r.secondImag;
		imag = l.firstReal * r.firstImag + l.firstImag * r.firstReal + l.secondReal * r.secondImag + l.secondImag * r.secondReal;
		return this;
	}

	public Complex mulVec2Conj(Vec2 l, Vec2 r) {
		real = l.firstReal * r.firstReal + l.firstImag * r.firstImag + l.secondReal * r.secondReal + l.secondImag * r.secondImag;
		imag = l.firstReal * r.firstImag - l.firstImag * r.firstReal + l.secondReal * r.secondImag - l.secondImag * r.secondReal;
		return this;
	}

	/**
	 * Exact comparison like equalsExact but ignoring divByZeroFlag. NaN parts never compare equal,
	 * so NAN.equalsRaw(NAN) is false.
	 */
	public boolean equalsRaw(Complex f) {
		return (((f.real == real) && (f.imag == imag)));
	}

	/**
	 * Each part must differ by strictly less than EPSILON. A difference of exactly EPSILON, or any
	 * NaN part, gives false.
	 */
	public boolean approxEquals(Complex f) {
		double dr = f.real - real, di = f.imag - imag;
		return dr < EPSILON && dr > -EPSILON && di < EPSILON && di > -EPSILON;
	}

	public boolean isZero() {
		return real == 0 && imag == 0;
	}

	public boolean isApproxZero() {
		return real < EPSILON && real > -EPSILON && imag < EPSILON
				&& imag > -EPSILON;
	}

	public boolean isReal() {
		return imag == 0;
	}

	/**
	 * Uses EPSILON_LOOSE, so imag = 1e-8 counts as nearly real here, although it would fail the
	 * 1e-10 EPSILON tests.
	 */
	public boolean isNearlyReal() {
		return imag < EPSILON_LOOSE && imag > -EPSILON_LOOSE;
	}

	public boolean isNearlyImaginary() {
		return real < EPSILON_LOOSE && real > -EPSILON_LOOSE;
	}

	/**
	 * Principal square root in polar form: the square root of the modulus and half the atan2
	 * angle, so the angle lands in (-PI/2, PI/2]. For -4, atan2 gives PI, so the result is about
	 * 0+2i.
	 */
	public Complex sqrt() {
		double r = Math.sqrt(Math.sqrt((real * real) + (imag * imag)));
		double theta = Math.atan2(imag, real);
		imag = r * Math.sin(theta / 2);
		real = r * Math.cos(theta / 2);
		return this;
	}

	/**
	 * Principal cube root: the modulus is raised to 1/3 through exp(log(|z|)/3) and the atan2
	 * angle is divided by 3. So -8 gives 1+1.732i, not -2. For 0 the log is negative infinity and
	 * exp of it gives 0.
	 */
	public Complex cubeRoot() {
		double r = (Math.exp(Math.log((Math.sqrt((real * real) + (imag * imag))))
				/ 3.0));
		double theta = Math.atan2(imag, real);
		imag = r * Math.sin(theta / 3);
		real = r * Math.cos(theta / 3);
		return this;
	}

	/**
	 * Square of the principal cube root in one step: modulus^(2/3) and two thirds of the angle.
	 * For -8 that is 4 at angle 2*PI/3, about -2+3.464i.
	 */
	public Complex cubeRootSquared() {
		double r = (Math.exp(Math.log((Math.sqrt((real * real) + (imag * imag))))
				/ 3.0)), r2 = r * r;
		double theta = Math.atan2(imag, real);
		imag = r2 * Math.sin((2.0 * theta) / 3);
		real = r2 * Math.cos((2.0 * theta) / 3);
		return this;
	}

	/**
	 * Takes the component with the largest squared norm, but ties go to the later component
	 * because x must beat both others strictly. So norms 1, 1, 0 pick y, and three equal norms
	 * pick z. kind is not touched.
	 */
	public Complex fromLargestVec(Vec p2) {
		double l1 = p2.x * p2.x + p2.xImag * p2.xImag;
		double l2 = p2.y * p2.y + p2.yImag * p2.yImag;
		double l3 = p2.z * p2.z + p2.zImag * p2.zImag;
		if ((l1 > l2) && (l1 > l3)) {
			real = p2.x;
			imag = p2.xImag;
		} else if (l2 > l3) {
			real = p2.y;
			imag = p2.yImag;
		} else {
			real = p2.z;
			imag = p2.zImag;
		}
		return this;
	}

	/**
	 * Returns a string of the form <code>re+i*im</code>.
	 */
	@Override
	public String toString() {
		// The float cast shortens the digits, so 1.0/3 prints as 0.33333334. parse reads this form
		// back at float precision.
		return ((float) real) + "+i*" + ((float) imag);
	}

	/** Plain text of the number, as the console shows it ("43", not "43.0+i*0.0"). */
	@Override
	public String toText() {
		return toFormattedString();
	}

	@Override
	public String toFormattedString() {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendComplex(sb, this);
		return sb.toString();
	}

	public static String formatRect(double re, double im) {
		return GeometryFormat.appendComplexStar(new StringBuffer(40), re, im)
			    .toString();
	}
	
	public static String formatRectWith(double re,double im, DecimalFormat f) {
		StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendComplexStar(sb,re,im , f);
		return sb.toString();
	}

	public String format(DecimalFormat f) {
	    StringBuffer sb = new StringBuffer(40);
		GeometryFormat.appendComplex(sb, this,f);
		return sb.toString();
	}

	
	/**
	 * The GeometryFormat argument is not passed on, so the output equals toFormattedString's.
	 */
	public void appendTo(StringBuffer sb,GeometryFormat f) {
		GeometryFormat.appendComplex(sb, this);
	}
	
	/**
	 * Computes (1-t)*u + t*v with complex t, written out by hand: t=0 gives u, t=1 gives v and
	 * t=0.5 the midpoint. this must not be x or y, because real is written before imag reads them.
	 * kind and divByZeroFlag stay unchanged.
	 */
	@Override
	public void interpolate(Interpolable x, Interpolable y, Complex t) {
		Complex u = (Complex)x;
		Complex v = (Complex)y;
		this.real = (1-t.real) * u.real + t.imag*u.imag + t.real * v.real - t.imag*v.imag;
		this.imag = (1-t.real) * u.imag - t.imag*u.real + t.real * v.imag + t.imag*v.real;
		return;
	}
	/**
	 * Adds independent uniform noise from [-dev/2, dev/2) to each part, with dev growing with the
	 * modulus. For 0 each part moves by at most 0.05; for modulus 10 and faktor 0.01, dev is 0.2,
	 * so each part moves by at most 0.1.
	 */
	public Complex jitter(double faktor) {
		double dev = 0.1 + Math.sqrt(normSquared()) * faktor;
		this.real += (Math.random() - .5) * dev;
		this.imag += (Math.random() - .5) * dev;
		return this;
	}
	
	/**
	 * Natural log with the angle moved into [0, 2*PI), so -i gives 0 + 1.5*PI*i. c may be this:
	 * c.imag is saved before this.imag is written, and real is written last. For -1 with imag
	 * -0.0, atan2 gives -PI, the first test fails because -0.0 < 0 is false, and the second test
	 * sets the angle to PI.
	 */
	public Complex logOf(Complex c) {
		double logLength = Math.sqrt(c.normSquared());
		double logAngle = c.imag;
		imag = Math.atan2(c.imag,c.real);
		if(logAngle<0) {
			// shift the angle into [0, 2*PI)
			imag = (Math.PI*2)+imag;
		}
		if(logAngle==0&&c.real<0) { 
			imag = Math.PI;
		}
		real = (Math.log(logLength));
		return this;
	}

	/**
	 * Same range in the usual case, but for c = -1 - 0.0i atan2 returns -PI. Since -0.0 < 0 is
	 * false, the angle stays at -PI.
	 */
	public Complex logPolar(Complex c) {
		double logLength = Math.sqrt(c.normSquared());
		if(c.imag<0) {
			imag = (Math.atan2(c.imag,c.real)+(Math.PI*2));
		} else {
			imag = Math.atan2(c.imag,c.real);
		}
		real = (Math.log(logLength));
		return this;
	}

	/**
	 * Computes the log with the angle in [0, 2*PI).
	 * @param c
	 * @return
	 */
	public Complex logPolarUnwrapped(Complex c) {
		// Tests the computed angle rather than c.imag, so a -PI coming from a -0.0 imaginary part
		// becomes PI. c may be this because its real part is not read after imag is written. For 0
		// the real part is negative infinity.
		double logLength = Math.sqrt(c.normSquared());
		imag = Math.atan2(c.imag,c.real);
		if(imag<0) {
			imag = (Math.PI*2)+imag;
		}
		real = (Math.log(logLength));
		return this;
	}
	
	/**
	 * Computes the log with the angle in (-PI, PI].
	 * 
	 * @param c
	 * @return
	 */
	public Complex logPolarBranch(Complex c) {
		// Builds the [0, 2*PI) angle the way logOf does, then folds anything above PI back by
		// 2*PI. So -i goes to 3*PI/2 and then -PI/2, while -1 keeps PI. c may be this, for the
		// same reasons as in logOf.
		double logLength = Math.sqrt(c.normSquared());
		double logAngle = c.imag;
		imag = Math.atan2(c.imag, c.real); 
		if (logAngle < 0) {
			imag = (Math.PI * 2) + imag;
		} 
		if (logAngle == 0 && c.real < 0) {
			imag = Math.PI;
		}
		if (imag > Math.PI) {
			imag -= 2 * Math.PI;
		}
		real = (Math.log(logLength));
		return this;
	}

	/**
	 * Evaluates -i*log(i*z + sqrt(1 - z*z)) with the principal sqrt and logPolarBranch, then flags
	 * the result. c must not be workD or workE, since both are written before c is read for the
	 * last time. For z = 1 the root is 0, the log of i is i*PI/2, and the result is PI/2.
	 */
	public Complex arcsine(Complex c) {
		workD.set(c);
		workD.multiplyBy(c).negate().addReal(1).sqrt();
		workE.set(c).multiplyByRect(0, 1).addInPlace(workD);
		logPolarBranch(workE).multiplyByRect(0, -1);
		kind = KIND_FLAGGED;
		return this;
	}

	/**
	 * Adds PI/2 to i*log of the same argument arcsine uses, which equals PI/2 minus arcsine. For z
	 * = 1 this is i*(i*PI/2) + PI/2 = 0.
	 */
	public Complex arccosine(Complex c) {
		workD.set(c);
		workD.multiplyBy(c).negate().addReal(1).sqrt();
		workE.set(c).multiplyByRect(0, 1).addInPlace(workD);
		logPolarBranch(workE).multiplyByRect(0, 1)
				.addReal(Math.PI / 2.0);
		kind = KIND_FLAGGED;
		return this;
	}

	/**
	 * Evaluates (i/2)*(log(1 - i*z) - log(1 + i*z)), taking each log in place on workD and workE,
	 * which logPolarBranch allows. For z = 1 the difference is -i*PI/2, and times i/2 it gives
	 * PI/4.
	 */
	public Complex arctangent(Complex c) {
		workD.set(c).multiplyByRect(0, -1).addReal(1);
		workD.logPolarBranch(workD);
		workE.set(c).multiplyByRect(0, 1).addReal(1);
		workE.logPolarBranch(workE);
		workD.subtractInPlace(workE).multiplyByRect(0, 0.5);
		set(workD);
		kind = KIND_FLAGGED;
		return this;
	}

	/**
	 * Complex analogue of <code>atan2(d, c)</code>.
	 * @param c
	 * @param d
	 * @return
	 */
	public Complex powerOf(Complex c, Complex d) {
		// Real inputs go straight to Math.atan2, so powerOf(1, 1) gives PI/4. Otherwise it forms
		// -i*log((c + i*d) / sqrt(c*c + d*d)) on workD and workE, so neither may be an argument.
		// Either way the result ends up flagged.
		if(c.isReal() && d.isReal()) {
			setReal(Math.atan2(d.real, c.real));
		} else {
			workD.set(c).multiplyBy(c);
			workE.set(d).multiplyBy(d);
			workD.addInPlace(workE).sqrt();
			workE.set(d).multiplyBy(IMAGINARY_UNIT).addInPlace(c).dividedBy(workD);
			logPolarBranch(workE).multiplyByRect(0, -1);
		}
		kind = KIND_FLAGGED;
		return this;
	}

	/**
	 * e^(a+bi) = e^a * (cos b + i sin b). f may be this, since imag reads only f.imag and r. Tiny
	 * parts are not cleared here, so i*PI gives about -1 + 1.2e-16i.
	 */
	public Complex exp(Complex f) {
		double r = Math.exp(f.real);
		real = r * Math.cos(f.imag);
		imag = r * Math.sin(f.imag);
		return this;
	}

	/**
	 * Averages e^(-iz), the first pair scaled by e^(imag), and e^(iz), the second pair, which
	 * gives cos z. Any part whose square is below 1e-30, meaning magnitude below 1e-15, becomes 0,
	 * so cos(PI/2) is exactly 0. c may be this, because every read of c comes before the fields
	 * are written.
	 */
	public Complex cosine(Complex c) {
		double imaginaryYAxis = Math.exp(c.imag);
		double yAxImagExp = imaginaryYAxis * Math.sin(-c.real);
		double yAxRealExp = imaginaryYAxis * Math.cos(-c.real);
		imaginaryYAxis = Math.exp(-c.imag);
		double realAxImagExp = imaginaryYAxis * Math.sin(c.real);
		double realAxRealExp = imaginaryYAxis * Math.cos(c.real);
		imag = (yAxImagExp + realAxImagExp) / 2;
		real = (yAxRealExp + realAxRealExp) / 2;
		if (imag * imag < 1e-30)
			imag = 0.0;
		if (real * real < 1e-30)
			real = 0.0;
		return this;
	}
	
	/**
	 * Divides sine by cosine through quotientOf on workD and workE, so c must not be workD and
	 * this must not be workE. At z = PI/2 the cleared cosine is exactly zero, so the division
	 * yields INFINITY with divByZeroFlag set.
	 */
	public Complex tangent(Complex c) {
		workD.sine(c);
		workE.cosine(c);
		quotientOf(workD, workE);
		return this;
	}

	/**
	 * Computes (e^(iz) - e^(-iz)) / (2i) written out: dividing by i moves the imaginary
	 * differences into real and the real differences, negated, into imag. The same 1e-30 clearing
	 * as in cosine makes sin(PI) exactly 0.
	 */
	public Complex sine(Complex c) {
		double imaginaryYAxis = Math.exp(c.imag);
		double yAxImagExp = imaginaryYAxis * Math.sin(-c.real);
		double yAxRealExp = imaginaryYAxis * Math.cos(-c.real);
		imaginaryYAxis = Math.exp(-c.imag);
		double realAxImagExp = imaginaryYAxis * Math.sin(c.real);
		double realAxRealExp = imaginaryYAxis * Math.cos(c.real);
		real = -(yAxImagExp - realAxImagExp) / 2;
		imag = (yAxRealExp - realAxRealExp) / 2;
		if (imag * imag < 1e-30)
			imag = 0.0;
		if (real * real < 1e-30)
			real = 0.0;
		return this;
	}

	/**
	 * Scratch values shared by the transcendental functions and the step helpers; each such call
	 * overwrites them.
	 */
	public static final Complex workD = new Complex();
	public static final Complex workE = new Complex();

	/**
	 * Each step helper reads two of its four arguments: mulStepPlus gives a+c, mulStepB gives b+d,
	 * mulStepMinus gives a-c and mulStepMinusB gives b-d. Together they combine the pairs (a,b)
	 * and (c,d) part by part.
	 */
	public Complex mulStepPlus(Complex a,Complex b,Complex c,Complex d) {
		set(a).addInPlace(c);
		return this;
	}
	
	public Complex mulStepB(Complex a,Complex b,Complex c,Complex d) {
		return set(b).addInPlace(d);
	}

	public Complex mulStepMinus(Complex a,Complex b,Complex c,Complex d) {
		return set(a).subtractInPlace(c);
	}
	
	public Complex mulStepMinusB(Complex a,Complex b,Complex c,Complex d) {
		return set(b).subtractInPlace(d);
	}
	
	/**
	 * Sets this to (a*g - c*e) - (b*h - d*f). The second bracket is built in workE, and each
	 * bracket comes from subStepProduct, which itself uses workD, so neither scratch value may be
	 * an argument.
	 */
	public Complex octTermA(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f,Complex g,Complex h) {
		workE.subStepProduct(b,d,f,h);
		subStepProduct(a,c,e,g).subtractInPlace(workE);
		return this;
	}
	
	/**
	 * Sets this to (a*h - c*f) + (b*g - d*e), using the scratch values the same way octTermA does.
	 */
	public Complex octTermB(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f,Complex g,Complex h) {
		workE.subStepProduct(b,d,e,g);
		subStepProduct(a,c,f,h).addInPlace(workE);
		return this;
	}

	/**
	 * resultA is written before resultB reads the eight inputs, so resultA must not be any of a to
	 * h.
	 */
	public static void octPairAssign(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f,Complex g,Complex h,
			Complex resultA,Complex resultB) {
		resultA.octTermA(a,b,c,d,e,f,g,h);
		resultB.octTermB(a,b,c,d,e,f,g,h);
	}
	
	/**
	 * e gets a+c and f gets b+d. e is written before f reads b and d, so e must not be b or d; it
	 * must not be c either, which set(a) would overwrite before the addition.
	 */
	public static void pairAssignA(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f) {
		e.mulStepPlus(a,b,c,d);
		f.mulStepB(a,b,c,d);
	}

	public static void pairAssignB(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f) {
		e.mulStepMinus(a,b,c,d);
		f.mulStepMinusB(a,b,c,d);
	}

	/**
	 * e gets a*c - b*d and f gets a*d + b*c, both through workD. Since f reads all four inputs
	 * after e is written, e must not be any of them.
	 */
	public static void pairAssignC(Complex a,Complex b,Complex c,Complex d,Complex e,Complex f) {
		e.negateStepB(a,b,c,d);
		f.negateStepC(a,b,c,d);
	}
	
	public Complex negateStepB(Complex a,Complex b,Complex c,Complex d) {
		set(a).multiplyBy(c);
		workD.set(b).multiplyBy(d);
		subtractInPlace(workD);
		return this;
	}
	
	public Complex negateStepC(Complex a,Complex b,Complex c,Complex d) {
		set(a).multiplyBy(d);
		workD.set(b).multiplyBy(c);
		addInPlace(workD);
		return this;
	}
	
	/**
	 * c becomes -a and d becomes -b. c is written first, so c must not be b.
	 */
	public static void pairAssignStepA(Complex a,Complex b,Complex c,Complex d) {
		c.negateTimes(a,b);
		d.negateTimesB(a,b);
	}

	/**
	 * Sets this to <code>a*d - b*c</code>.
	 */
	public Complex subStepProduct(Complex a,Complex b,Complex c,Complex d) {
		// b*c goes into workD first, so this may be b or c. this must not be d unless it is also
		// a, because set(a) would overwrite d before the multiplication.
		workD.set(b).multiplyBy(c);
		set(a).multiplyBy(d).subtractInPlace(workD);
		return this;
	}

	/**
	 * Sets resultNum/resultDen to the fraction a/b - c/d, that is (a*d - b*c)/(b*d). The results
	 * must not be any of a to d.
	 */
	public static void subtractFractions(Complex a,Complex b,Complex c,Complex d,Complex resultNum,Complex resultDen) {
		// For 1/2 - 1/3 the numerator is 1*3 - 2*1 = 1 and the denominator is 2*3 = 6. The
		// fraction is not reduced.
		resultNum.subStepProduct(a,b,c,d);
		resultDen.productOf(b,d);
	}

	/**
	 * Sets resultNum/resultDen to the fraction (a/b)*(c/d), that is (a*c)/(b*d). The results must
	 * not be any of a to d.
	 */
	public static void multiplyFractions(Complex a,Complex b,Complex c,Complex d,Complex resultNum,Complex resultDen) {
		resultNum.productOf(a,c);
		resultDen.productOf(b,d);
	}

	/**
	 * Sets this to <code>-a</code>.
	 * @param a
	 * @param b
	 * @return
	 */
	public Complex negateTimes(Complex a,Complex b) {
		return set(a).negate();
	}
	
	public Complex negateTimesB(Complex a,Complex b) {
		return set(b).negate();
	}

	@Override
	public Numeric newInstance() {
		return new Complex();
	}

	@Override
	public Copyable copy() {
		// The result carries the value, divByZeroFlag and kind, set by the copy constructor and
		// written again by assignValue through set.
		Copyable copy = new Complex(this);
		copy.assignValue(this);
		return copy;
	}

	/**
	 * Scratch for isBilinearZero, shared by every instance and overwritten on each call.
	 */
	private static final Vec scratchVec = new Vec(0, 0, 0);
	private static final Complex scratchProduct = new Complex();

	/**
	 * Loads a into scratchVec, applies m, dots the result with b without conjugation as mulVec
	 * does, and tests that against the EPSILON box of isApproxZero.
	 */
	public static boolean isBilinearZero(Vec a, Vec b, ComplexMatrix3 m) {
		scratchVec.set(a).applyMatrix(m);
		scratchProduct.mulVec(scratchVec, b);
		return scratchProduct.isApproxZero();
	}

	@Override
	public String toDisplayString() {
		return toFormattedString();
	}

	/**
	 * Flagged values, such as inverse trigonometric results, go through formatFlagged; all others
	 * ignore f and use toFormattedString.
	 */
	@Override
	public String formatWith(GeometryFormat f) {
		if (kind == KIND_FLAGGED) {
			return formatFlagged(f);
		}
		return toFormattedString();
	}

	/**
	 * Writes through the format's appendDistance and replaces every comma with a period, so 3,14
	 * comes out as 3.14. A null format gives the empty string.
	 */
	public String formatFlagged(GeometryFormat f) {
		StringBuffer sb = new StringBuffer(30);
		if (f != null) {
			f.appendDistance(sb, this);
			return sb.toString().replace(',', '.');
		}
		return "";
	}

	@Override
	public Expression copyExpression() {
		return (Complex) copy();
	}

	@Override
	public boolean isComposite() {
		return false;
	}

	public Complex snapPi() {
		return clearImagNearPi();
	}

	/** The larger modulus of the real and the imaginary part. */
	public double normalizeMax() {
		return Math.max(Math.abs(real), Math.abs(imag));
	}

	// sets the imaginary part to zero when it is within EPSILON of PI or -PI
	public Complex clearImagNearPi() {
		// Both tests are strict, so an imaginary part exactly EPSILON away from PI is kept.
		// 3.14159265359, about 2e-13 from PI, is cleared. Values near 0 or 2*PI are not changed.
		if (imag + Math.PI > -EPSILON && imag + Math.PI < EPSILON) {
			imag = 0.0;
		}
		if (imag - Math.PI > -EPSILON && imag - Math.PI < EPSILON) {
			imag = 0.0;
		}
		return this;
	}

	/**
	 * c receives this value through setRect, which resets c's kind and divByZeroFlag. this keeps
	 * its own kind and flag and takes only c's parts.
	 */
	public void swap(Complex c) {
		double re = c.getRealPart();
		double im = c.getImagPart();
		c.setRect(real, imag);
		real = re;
		imag = im;
	}
	
	/**
	 * Adds t*c in place with no temporary; kind and the flag stay as they were. this must not be t
	 * or c, because real is updated before imag reads them.
	 */
	public Complex addProduct(Complex t, Complex c) {
		real = real + ((t.real * c.real) - (t.imag * c.imag));
		imag = imag + ((t.real * c.imag) + (t.imag * c.real));
		return this;
	}
	
	public Complex addScaled(Complex t, double d) {
		real += (t.real * d);
		imag += (t.imag * d);
		return this;
	}
	
	public Complex subtractProduct(Complex t, Complex c) {
		real = real - ((t.real * c.real) - (t.imag * c.imag));
		imag = imag - ((t.real * c.imag) + (t.imag * c.real));
		return this;
	}
	
	public Complex subtractScaled(Complex t, double d) {
		real = real - (t.real * d);
		imag = imag - (t.imag * d);
		return this;
	}
	
	/**
	 * Adds t/c computed through the conjugate. When c is exactly zero nothing is added and only
	 * divByZeroFlag is raised, so 1+i plus 1/0 stays 1+i.
	 */
	public Complex addQuotient(Complex t, Complex c) {
		double sq = c.real*c.real + c.imag*c.imag;
		if (sq != 0.0) {
			real = real + ((t.real * c.real + t.imag * c.imag) / sq);
			imag = imag + ((t.imag * c.real - t.real * c.imag) / sq);
		} else {
			divByZeroFlag = 1;
		}
		return this;
	}
	
	public Complex conjugate() {imag = -imag;return this;}
	
	/**
	 * Computes sqrt(re*re + im*im) by factoring out the larger part, so no square of a large value
	 * is formed. For 3 and 4 the ratio is 0.75 and the result is 4*sqrt(1.5625) = 5. The a+b test
	 * keeps 0/0 out of the division.
	 */
	public double hypot(double re,double im) {
		double a = Math.abs(re);
		double b = Math.abs(im);
		double r;
		if (a + b == 0.0) {
			r = 0.0;
		} else if (a >= b) {
			// Within the expression, r first receives the ratio; Java's left-to-right evaluation
			// makes the second r read that ratio.
			r = a * Math.sqrt(1.0 + (r = b / a) * r);
		} else {
			r = b * Math.sqrt(1.0 + (r = a / b) * r);
		}
		return r;
	}
	
    public double hypotOf(Complex c) { return hypot(c.real, c.imag); }
    
    public double abs() { return hypot(real, imag);}

	/**
	 * All four comparisons are strict, so with d = 1 the value 1+0i is outside. A NaN part always
	 * fails.
	 */
	public boolean isWithinBound(double d) {
		return real < d && real > -d && imag < d && imag > -d;
	}
	
	public boolean isNear (double x, double y) {
		double dr = x - real, di = y - imag;
		return dr < EPSILON && dr > -EPSILON && di < EPSILON && di > -EPSILON;
	}
	
	/**
	 * A purely real value uses Math.pow on the real part, so a negative base with a fractional
	 * exponent, such as (-8)^(1/3.0), gives NaN. Otherwise the log with angle in [0, 2*PI) is
	 * scaled by t and exponentiated, so i to the power 2 gives about -1.
	 */
	public Complex pow(double t) {
		if(imag==0) {
			real = Math.pow(real, t);
		} else {
			exp(logPolarUnwrapped(this).scale(t));
		}
		return this;
	}
	
	/**
	 * Computes <code>(re + i*im) / divisor</code> raised to <code>exponent</code>,
	 * multiplied by the previous value of this.
	 */
	public Complex mapAffine(double re, double im, double divisor, double exponent) {
		// The old value is saved first because setRect overwrites it and also resets kind and
		// divByZeroFlag. For old value 2, re 4, im 0, divisor 4 and exponent 2, the result is
		// (4/4)^2 * 2 = 2.
		double oldRe = real;
		double oldIm = imag;
		return setRect(re, im).divideByReal(divisor).pow(exponent
				).multiplyByRect(oldRe, oldIm);
	}
	
	public Complex addRect(double x,double y) {
		real = real + x;
		imag = imag +y;
		return this;
	}
	
	/**
	 * Both infinity tests look only at the real part: INFINITY counts, but 0 with an infinite
	 * imaginary part does not, and NAN does not.
	 */
	public static boolean isInfiniteStatic(Complex t) {
		return Double.isInfinite(t.real);
	}
	
	public boolean isInfinite() {
		return Double.isInfinite(real);
	}
	
	public Complex min(Complex a,Complex b) {
		setRect(Math.min(a.real,b.real),Math.min(a.imag, b.imag));
		return this;
	}
	
	public Complex max(Complex a,Complex b) {
		setRect(Math.max(a.real,b.real),Math.max(a.imag, b.imag));
		return this;
	}
	
	/**
	 * For a number argument, this value is changed in place by addInPlace and returned. Any other
	 * expression gives ComplexConstants.UNDEFINED and leaves this unchanged.
	 */
	public Expression quotientWith(Expression c) {
		if(c.getType()==NUMBER) {
			return addInPlace((Complex)c);
		} else {
			return ComplexConstants.UNDEFINED;
		}
	}

	@Override
	public void clearState() {
		
	}


	@Override
	public String toLatex() {
		return formatPair(real,imag);
	}
	
	public static String formatPair(double d,double e) {
		return GeometryFormat.appendComplex(new StringBuffer(40), d, e).toString();
	}
	
	/**
	 * A value whose imaginary part is exactly zero is written as a lone double element. Any other
	 * value gets a complex element holding two double elements, real first. A NaN imaginary part
	 * is not zero, so NAN uses the two-part form.
	 */
	public void writeTo(XmlWriter writer) {
		if (imag != 0) {
			writer.startTag("complex");
		}
		writer.startTag("double");
			writer.print(real);
		writer.endTag("double");
		if (imag != 0) {
			writer.startTag("double");
				writer.print(imag);
			writer.endTag("double");
			writer.endTag("complex");
		}
	}
	
	@Override
	public void writeWith(XmlWriter writer, boolean visible) {
		// The visible flag is not used.
		writeTo(writer);
	}

	public static boolean matchesFormat(String str) {
		// True for any single-line string containing "+i*", whether or not the parts around it are
		// numbers, so parse can still throw for strings accepted here.
		return str.matches(COMPLEX_PATTERN);
	}

	public static Complex parse(String val) {
		// Compiles the pattern on each call and returns 0+0i when nothing matches. A match whose
		// groups are not numbers makes Double.valueOf throw NumberFormatException. A parsed value
		// has default kind and no division flag.
		Complex p = new Complex();
		Pattern pattern = Pattern.compile(COMPLEX_PATTERN);
		Matcher matcher = pattern.matcher(val);
		if (matcher.find()) {
		    p = new Complex(Double.valueOf(matcher.group(1)).doubleValue(), Double
					.valueOf(matcher.group(2)).doubleValue());
		}
		return p;
	}
	
	@Override
	public Expression plusExpression(Expression f) {
		// Unlike quotientWith, this leaves this unchanged and returns a new sum from sumOf,
		// flagged only when both operands are. Non-Complex arguments give
		// ComplexConstants.UNDEFINED.
		if(f instanceof Complex) {
			Complex ret = new Complex();
			ret.sumOf(this, (Complex)f);
			return ret;
		}
		else {
			return ComplexConstants.UNDEFINED;
		}
	}

	// Members its callers use under other names.

	public Complex set(double re) {
		// Unlike set(Complex), this resets kind and divByZeroFlag through setReal.
		return setReal(re);
	}

	public Complex mulVec(ComplexMatrix3 m, Vec v) {
		return mulSlotVec(m, v);
	}

	public Complex setDot(Vec l, Vec r) {
		return mulVec(l, r);
	}

	public double absSquared() {
		return normSquared();
	}

	public double doubleValue() {
		// Drops the imaginary part.
		return real;
	}
}
