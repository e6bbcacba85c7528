package de.telnetec.math;

import de.telnetec.geometry.formula.ListValue;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Arithmetic of script values: numbers, and lists of them as vectors and matrices (a matrix is a
 * list of rows). Values that do not fit give {@link ComplexConstants#UNDEFINED}.
 */
public class MathOps {

	protected MathOps() {
	}

	/**
	 * Sum of two numbers, or of two lists of equal length entry by entry.
	 */
	public static Expression add(Expression a, Expression b) {
		if (a instanceof Complex && b instanceof Complex) {
			return new Complex().sumOf((Complex) a, (Complex) b);
		}
		if (a instanceof List && b instanceof List && ((List<?>) a).size() == ((List<?>) b).size()) {
			List<?> la = (List<?>) a;
			ListValue sum = new ListValue();
			for (int i = 0; i < la.size(); i++) {
				sum.add(add((Expression) la.get(i), (Expression) ((List<?>) b).get(i)));
			}
			return sum;
		}
		return ComplexConstants.UNDEFINED;
	}

	/**
	 * Product of numbers; a number times a list scales each entry; vector times vector is the dot
	 * product (without conjugation), matrix times vector or matrix multiplies row by row, and
	 * vector times matrix adds up the rows weighted by the entries.
	 */
	public static Expression multiply(Expression a, Expression b) {
		if (a instanceof Complex && b instanceof Complex) {
			return new Complex().productOf((Complex) a, (Complex) b);
		}
		if (a instanceof Complex && b instanceof List) {
			return map(b, e -> multiply(a, e));
		}
		if (a instanceof List && b instanceof Complex) {
			return map(a, e -> multiply(e, b));
		}
		if (!(a instanceof List) || !(b instanceof List) || ((List<?>) a).isEmpty()) {
			return ComplexConstants.UNDEFINED;
		}
		List<?> la = (List<?>) a;
		List<?> lb = (List<?>) b;
		if (la.get(0) instanceof List) {
			return map(a, row -> multiply(row, b));
		}
		if (la.size() != lb.size()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression sum = multiply((Expression) la.get(0), (Expression) lb.get(0));
		for (int i = 1; i < la.size(); i++) {
			sum = add(sum, multiply((Expression) la.get(i), (Expression) lb.get(i)));
		}
		return sum;
	}

	public static Expression realPart(Expression a) {
		return apply(a, c -> new Complex(c.real));
	}

	public static Expression imaginaryPart(Expression a) {
		return apply(a, c -> new Complex(c.imag));
	}

	/**
	 * Rounds real and imaginary part to the nearest integer.
	 */
	public static Expression round(Expression a) {
		return apply(a, c -> new Complex(Math.round(c.real), Math.round(c.imag)));
	}

	public static Expression floor(Expression a) {
		return apply(a, c -> new Complex(Math.floor(c.real), Math.floor(c.imag)));
	}

	public static Expression ceil(Expression a) {
		return apply(a, c -> new Complex(Math.ceil(c.real), Math.ceil(c.imag)));
	}

	/**
	 * Applies f to a number, or to each number of a list, nested lists included.
	 */
	private static Expression apply(Expression a, UnaryOperator<Complex> f) {
		if (a instanceof Complex) {
			return f.apply((Complex) a);
		}
		if (a instanceof List) {
			return map(a, e -> apply(e, f));
		}
		return ComplexConstants.UNDEFINED;
	}

	private static ListValue map(Expression list, UnaryOperator<Expression> f) {
		ListValue result = new ListValue();
		for (Object e : (List<?>) list) {
			result.add(f.apply((Expression) e));
		}
		return result;
	}
}
