package de.telnetec.math;

import de.telnetec.geometry.GeometryFormat;

import java.util.List;

/**
 * The type codes of script values and the members that values answer under several names. Each
 * group of aliases below names one thing; an implementation overrides one of them and the others
 * reach it.
 */
public interface Values extends Value {

	/** Type code of the undefined value. */
	static final int UNDEFINED = 0;
	static final int BOOLEAN = 1;
	static final int NUMBER = 2;
	static final int FUNCTION = 9;
	static final int ELEMENT = 11;
	static final int STRING = 13;
	static final int LIST = 14;
	static final int CONNECTION = 15;
	static final int SHAPE = 19;

	/**
	 * The type code: 0 undefined, 1 boolean, 2 number, 5 matrix, 6 node, 8 variable, 9 function,
	 * 10 formula, 11 element, 12 error, 13 string, 14 list, 15 connection, 17 sound, 18 job,
	 * 19 shape.
	 */
	default int getType() {
		return getKind();
	}

	default int getKind() {
		return getDimension();
	}

	default int getDimension() {
		return getTypeId();
	}

	default int getTypeId() {
		return getType();
	}

	/**
	 * True for a value that could not be computed.
	 */
	default boolean isDirty() {
		return isComposite();
	}

	default boolean isComposite() {
		return isDirty();
	}

	default boolean hasValue() {
		return !isDirty();
	}

	default boolean isNumber() {
		return getType() == NUMBER;
	}

	/**
	 * Plain text of this value.
	 */
	default String toText() {
		return toString();
	}

	default String asString() {
		return toText();
	}

	default String stringValue() {
		return toText();
	}

	default String toValue() {
		return toText();
	}

	default String toFormattedString() {
		return toText();
	}

	default String toString2() {
		return toFormattedString();
	}

	default String emptyString() {
		return toText();
	}

	default String formatWith(GeometryFormat format) {
		return toString(format);
	}

	default String toText(GeometryFormat format) {
		return formatWith(format);
	}

	default String toString(GeometryFormat format) {
		return toString2();
	}

	/**
	 * Equality of script values: numbers, vectors and matrices by value, lists entry by entry,
	 * anything else by type and text.
	 */
	static boolean isEqual(Expression a, Expression b) {
		if (a instanceof Copyable && b instanceof Copyable) {
			return ((Copyable) a).isEqualTo((Copyable) b);
		}
		if (a instanceof List && b instanceof List) {
			List<?> la = (List<?>) a;
			List<?> lb = (List<?>) b;
			if (la.size() != lb.size()) {
				return false;
			}
			for (int i = 0; i < la.size(); i++) {
				if (!isEqual((Expression) la.get(i), (Expression) lb.get(i))) {
					return false;
				}
			}
			return true;
		}
		return a.getType() == b.getType() && a.toText().equals(b.toText());
	}
}
