package de.telnetec.math;

/**
 * Sums and parts of script values; see {@link MathOps}.
 */
public final class Arithmetic extends MathOps {
}
