package de.telnetec.math;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.ListValue;

/**
 * This interface describes values valid in a formula.
 */
public interface Expression extends Values {
	/**
	 * Fixed integer codes 0 to 20. Vec2.getKind returns 0.
	 */
	static final int TYPE_0 = 0;
	static final int TYPE_1 = 1;
	static final int TYPE_2 = 2;
	static final int TYPE_3 = 3;
	static final int TYPE_4 = 4;
	static final int TYPE_5 = 5;
	static final int TYPE_6 = 6;
	static final int TYPE_7 = 7;
	static final int TYPE_8 = 8;
	static final int TYPE_9 = 9;
	static final int TYPE_10 = 10;
	static final int TYPE_11 = 11;
	static final int TYPE_12 = 12;
	static final int TYPE_13 = 13;
	static final int TYPE_14 = 14;
	static final int TYPE_15 = 15;
	static final int TYPE_16 = 16;
	static final int TYPE_17 = 17;
	static final int TYPE_18 = 18;
	static final int TYPE_19 = 19;
	static final int TYPE_20 = 20;

	boolean isScalar();

	boolean isValid();

	boolean isSameAs(Expression value);

	default String toDisplayString() {
		return toString2();
	}

	default String toDisplayString(GeometryFormat format) {
		return formatWith(format);
	}

	default String format(GeometryFormat format) {
		return formatWith(format);
	}

	ListValue toFormula();

	Expression asExpression();

	default Expression copyTyped() {
		return copyExpression();
	}

	/**
	 * A copy of a mutable value; values that never change may give themselves.
	 */
	default Expression copyExpression() {
		return this;
	}

	/**
	 * Writes this expression into vector <code>v</code>.
	 * 
	 * @param v
	 *            the vector that receives the coordinates of <code>this</code>.
	 */
	void drawInto(Vec v);

	boolean isNonZero();

	String toLatex();

	default boolean isVariable() {
		return isNearZero();
	}

	default boolean isNearZero() {
		return isVariable();
	}

	double getAngle();

	boolean isUndefined();

	/**
	 * Vec2's implementation returns a new object for another Vec2 and UNDEFINED otherwise, leaving
	 * both operands unchanged.
	 */
	default Expression plusExpression(Expression b) {
		return plus(b);
	}

	default Expression plus(Expression b) {
		return plusExpression(b);
	}

	/**
	 * The number this value stands for, as {@link #getAngle()} gives it.
	 */
	default double toDouble() {
		return getAngle();
	}

	default boolean toBoolean() {
		return isNonZero();
	}

	/**
	 * The value itself, or for a geometric element the element's value.
	 */
	default Expression resolve() {
		return Formula.resolveElement(this);
	}

}
