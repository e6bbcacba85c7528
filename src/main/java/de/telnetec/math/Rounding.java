package de.telnetec.math;

/**
 * Rounding down of script values; see {@link MathOps#floor}.
 */
public final class Rounding extends MathOps {
}
