/*
 * Implements ">" for CindyScript: complex numbers compare by their real parts only, ignoring the
 * imaginary parts, and strings compare lexicographically by String.compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(a = ">", b = 300)
public class GreaterThanOperator extends BinaryComparisonFunction {
	public GreaterThanOperator(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compareComplex(final Complex a, final Complex b) {
		return a.real > b.real;
	}

	@Override
	boolean compareString(final String a, final String b) {
		return a.compareTo(b) > 0;
	}
}
