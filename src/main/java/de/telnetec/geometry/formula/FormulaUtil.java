package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;

/**
 * Equality and ordering of script values. Values of different types are ordered by their type
 * codes; numbers by real, then imaginary part; strings alphabetically; lists entry by entry.
 */
public final class FormulaUtil {

	public static final Random random = RandomSource.random;

	private static final double EPSILON = 1e-10;

	public static final Comparator<Expression> ORDER = new Comparator<Expression>() {
		@Override
		public int compare(Expression a, Expression b) {
			return isLess(a, b) ? -1 : isLess(b, a) ? 1 : 0;
		}
	};

	public static final Comparator<Expression> comparator = ORDER;

	private FormulaUtil() {
	}

	/**
	 * Orders values by the keys the map holds for them.
	 */
	public static Comparator<Expression> comparatorFor(final Map<Expression, Expression> keys) {
		return new Comparator<Expression>() {
			@Override
			public int compare(Expression a, Expression b) {
				return ORDER.compare(keys.get(a), keys.get(b));
			}
		};
	}

	/**
	 * Whether a sorts strictly before b.
	 */
	public static boolean isLess(Expression a, Expression b) {
		if (a.getType() != b.getType()) {
			return a.getType() < b.getType();
		}
		switch (a.getType()) {
		case Expression.BOOLEAN:
			return !((Bool) a).value && ((Bool) b).value;
		case Expression.NUMBER:
			Complex x = (Complex) a;
			Complex y = (Complex) b;
			return x.real < y.real || (x.real == y.real && x.imag < y.imag);
		case Expression.LIST:
			ListValue l = (ListValue) a;
			ListValue m = (ListValue) b;
			for (int i = 0; i < Math.min(l.size(), m.size()); i++) {
				if (isLess(l.get(i), m.get(i))) {
					return true;
				}
				if (isLess(m.get(i), l.get(i))) {
					return false;
				}
			}
			return l.size() < m.size();
		default:
			return a.toText().compareTo(b.toText()) < 0;
		}
	}

	public static boolean isSameAs(Expression a, Expression b) {
		return isLess(a, b);
	}

	public static boolean compareValues(Expression a, Expression b) {
		return isLess(a, b);
	}

	/**
	 * Equality up to rounding: numbers within 1e-10 in both parts, lists entry by entry, other
	 * values of one type by their text.
	 */
	public static boolean isEqual(Expression a, Expression b) {
		if (a.getType() != b.getType()) {
			return false;
		}
		switch (a.getType()) {
		case Expression.BOOLEAN:
			return ((Bool) a).value == ((Bool) b).value;
		case Expression.NUMBER:
			Complex x = (Complex) a;
			Complex y = (Complex) b;
			return Math.abs(x.real - y.real) < EPSILON && Math.abs(x.imag - y.imag) < EPSILON;
		case Expression.LIST:
			ListValue l = (ListValue) a;
			ListValue m = (ListValue) b;
			if (l.size() != m.size()) {
				return false;
			}
			for (int i = 0; i < l.size(); i++) {
				if (!isEqual(l.get(i), m.get(i))) {
					return false;
				}
			}
			return true;
		case Expression.ELEMENT:
			return a == b;
		default:
			return a.toText().equals(b.toText());
		}
	}

	public static boolean sameValue(Expression a, Expression b) {
		return isEqual(a, b);
	}

	/**
	 * Exact equality: numbers must match in both parts.
	 */
	public static boolean areEqual(Expression a, Expression b) {
		if (a.getType() == Expression.NUMBER && b.getType() == Expression.NUMBER) {
			Complex x = (Complex) a;
			Complex y = (Complex) b;
			return x.real == y.real && x.imag == y.imag;
		}
		return isEqual(a, b);
	}
}
