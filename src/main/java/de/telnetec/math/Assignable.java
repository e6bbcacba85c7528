package de.telnetec.math;

/**
 * A {@link Copyable} whose comparison and assignment take this type; the Copyable operations reach
 * them.
 */
public interface Assignable extends Copyable {

	boolean sameAs(Assignable a);

	void assign(Assignable a);

	boolean valueEquals(Object o);

	void setFrom(Object o);

	void reset();

	@Override
	default void clearState() {
		reset();
	}

	@Override
	default boolean isEqualTo(Copyable c) {
		return c instanceof Assignable && sameAs((Assignable) c);
	}

	@Override
	default void assignValue(Copyable c) {
		assign((Assignable) c);
	}

	@Override
	default boolean matchesObject(Object o) {
		return valueEquals(o);
	}

	@Override
	default void assignObject(Object o) {
		setFrom(o);
	}
}
