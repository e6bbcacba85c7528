package de.telnetec.math;

/**
 * Rounding of script values to the nearest integer; see {@link MathOps#round}.
 */
public final class PropertyName extends MathOps {
}
