/*
 * Turns a number argument into readable text: a whole value prints as an integer, otherwise a
 * continued-fraction search tries to write it as p/q, then tries its square to print ±sqrt(p/q),
 * and as a last resort rounds to five decimals. format, formatFraction and findFraction share the
 * point field, which carries the found fraction. formatComplex joins the real and imaginary parts.
 * evaluate wraps that text in a StringFormula, or returns UNDEFINED for a dirty or non-number
 * argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.awt.Point;
import java.util.Vector;

public class ComplexFormatFunction extends FormulaFunction {
	public ComplexFormatFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	double tolerance = 1.0E-9d;

	/**
	 * The bounds are strict, so a value of exactly ±tolerance does not count as zero.
	 */
	boolean isZero(final double b) {
		return this.tolerance > b && -this.tolerance < b;
	}

	String signString(final double value) {
		return (value > 0.0d) ? "+" : "-";
	}

	/**
	 * Returns "-" for zero as well as for negatives.
	 */
	String negativeSign(final double value) {
		return (value > 0.0d) ? "" : "-";
	}

	double abs(final double value) {
		return (value > 0.0d) ? value : -value;
	}

	boolean isInteger(final double value) {
		return isZero(Math.round(value) - value);
	}

	Point point = new Point();

	String format(final double value) {
		if (isInteger(value)) {
			return "" + Math.round(value);
		}
		if (approximateFraction(value, this.point, 25)) {
			return formatFraction(this.point);
		}
		if (approximateFraction(value * value, this.point, 25)) {

			return negativeSign(value) + "sqrt(" + formatFraction(this.point) + ")";
		}

		return "" + roundTo5(value);
	}

	/**
	 * Both parts are whole numbers, so each recursive format call takes the integer branch and
	 * leaves the shared point untouched.
	 */
	String formatFraction(final Point point2) {
		if (point2.y == 1) {
			return format(point2.x);
		}
		return format(point2.x) + "/" + format(point2.y);
	}

	private double roundTo5(final double value) {
		return Math.round(value * 100000.0d) / 100000.0d;
	}

	Vector cache = new Vector();

	private boolean approximateFraction(final double value,
			final Point fraction, final int depth) {
		this.cache.removeAllElements();
		return findFraction(value, fraction, depth);
	}

	// Continued fraction expansion, at most depth levels deep.
	private boolean findFraction(final double r, final Point fraction,
			final int depth) {
		int i;
		for (i = 0; i < this.cache.size(); i++) {
			Double a = (Double) this.cache.elementAt(i);
		}
		this.cache.addElement(Double.valueOf(r));
		// Depth runs out before a whole remainder turns up, so no fraction is reported; a start
		// depth of 25 allows 25 integer tests.
		if (depth == 0) {
			return false;
		}
		if (isInteger(r)) {
			fraction.x = (int) Math.round(r);
			fraction.y = 1;
			return true;
		}
		Point deeper = new Point();
		int a = (int) Math.floor(r);
		// Each level returns (a*x + y)/x from the deeper result x/y. For example, 0.75 has floor 0
		// and recurses on 1.333…, which has floor 1 and recurses on 3, a whole number giving 3/1;
		// going back up this becomes 4/3 and then 3/4.
		if (findFraction(1.0d / (r - a), deeper, depth - 1)) {
			fraction.x = a * deeper.x + deeper.y;
			fraction.y = deeper.x;
			return true;
		}
		return false;
	}

	String formatComplex(final Complex c) {
		if (isZero(c.imag)) {
			return format(c.real);
		}
		// For example, 1-0.5i prints as "1-i*1/2", and 2i alone prints as "+i*2".
		if (isZero(c.real)) {
			return signString(c.imag) + "i*" + format(abs(c.imag));
		}
		return format(c.real) + signString(c.imag) + "i*"
				+ format(abs(c.imag));
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression a0 = evaluateArg(this.args[0]);
		if (a0.getType() == Expression.NUMBER) {
			StringFormula result = new StringFormula(this.compiler);
			result.setText(formatComplex((Complex) a0));
			return result;
		}
		return ComplexConstants.UNDEFINED;
	}

}
