package de.telnetec.geometry.formula;

import java.util.Random;

/**
 * The one random number generator of the script functions, so that seedrandom makes their
 * sequences repeatable.
 */
public final class RandomSource {

	public static final Random random = new Random();

	private RandomSource() {
	}
}
