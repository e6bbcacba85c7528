package de.telnetec.math;

/**
 * The shared script values that stand for no result. All four names give the one undefined value.
 */
public final class ComplexConstants {

	public static final Undefined UNDEFINED = Undefined.INSTANCE;
	public static final Undefined UNDEF = UNDEFINED;
	public static final Undefined EMPTY = UNDEFINED;
	public static final Undefined NOTHING = UNDEFINED;

	private ComplexConstants() {
	}
}
