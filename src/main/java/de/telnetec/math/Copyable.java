package de.telnetec.math;

import scribble.Numeric;

/**
 * A mutable value that can be copied, compared and assigned by value. Each group of aliases below
 * names one operation; an implementation overrides one of them and the others reach it.
 */
public interface Copyable extends Numeric {

	default Copyable asCopyable() {
		return this;
	}

	default Copyable getSelf() {
		return this;
	}

	default Copyable asNumber() {
		return this;
	}

	/**
	 * An independent copy of this value.
	 */
	default Copyable copy() {
		return duplicate();
	}

	default Copyable duplicate() {
		return copy();
	}

	/**
	 * Value equality with another copyable.
	 */
	default boolean isEqualTo(Copyable c) {
		return equalsValue(c);
	}

	default boolean equalsValue(Copyable c) {
		return equalsGeneric(c);
	}

	default boolean equalsGeneric(Copyable c) {
		return isEqualTo(c);
	}

	/**
	 * Takes over the value of c, which is of the same class.
	 */
	default void assignValue(Copyable c) {
		copyFrom(c);
	}

	default void copyFrom(Copyable c) {
		setFromFormula(c);
	}

	default void setFromFormula(Copyable c) {
		assignFrom(c);
	}

	default void assignFrom(Copyable c) {
		assignValue(c);
	}

	/**
	 * Value equality with an object of the same class.
	 */
	default boolean matchesObject(Object o) {
		return equalsObject(o);
	}

	default boolean equalsObject(Object o) {
		return matchesObject(o);
	}

	/**
	 * Takes over the value of o, an object of the same class.
	 */
	default void assignObject(Object o) {
		copyFromObject(o);
	}

	default void copyFromObject(Object o) {
		copyFrom(o);
	}

	default void copyFrom(Object o) {
		assignObject(o);
	}

	/**
	 * Drops any cached state.
	 */
	default void clearState() {
		reset2();
	}

	default void reset2() {
	}

	default boolean isNumeric() {
		return true;
	}

	default boolean isSelfTyped() {
		return isNumeric();
	}

	default boolean isValid() {
		return isDefined();
	}

	default boolean isDefined() {
		return true;
	}
}
