/*
 * Implements ~>=: numbers compare by real part with a 1e-10 tolerance, and strings compare
 * lexicographically by compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "~>=", priority = 300)
public class GreaterEqualOperator extends BinaryComparisonFunction {

	public GreaterEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compareComplex(Complex a1, Complex a2) {
		// True when a1 is less than 1e-10 below a2: 1 against 1+1e-11 gives a difference of 1e-11,
		// so true.
		return (a2.real - a1.real < 1e-10);
	}

	@Override
	boolean compareString(String a1, String a2) {
		return (a1.compareTo(a2) >= 0);
	}

}
