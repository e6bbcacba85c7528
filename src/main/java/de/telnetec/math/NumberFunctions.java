package de.telnetec.math;

/**
 * Rounding up of script values; see {@link MathOps#ceil}.
 */
public final class NumberFunctions extends MathOps {
}
