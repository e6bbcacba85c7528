package de.telnetec.math;

/**
 * Real 3x3 matrix stored column by column: a, b, c is the first column, d, e, f the second and
 * g, h, i the third.
 */
public class RealMatrix {

	public double a, b, c, d, e, f, g, h, i;
}
