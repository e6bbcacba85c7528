package de.telnetec.math;

/**
 * Holder of the absent value that drawing functions return: the undefined value.
 */
public final class NoValue {

	public static final Undefined INSTANCE = Undefined.INSTANCE;

	private NoValue() {
	}
}
