/*
 * Implements ~<=: real parts compare with a 1e-10 tolerance, and strings compare by compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "~<=", priority = 300)
public class LessEqualOperator extends BinaryComparisonFunction {

	public LessEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compareComplex(Complex a1, Complex a2) {
		// Near-equality counts: 1+1e-11 against 1 gives a difference below 1e-10, so true.
		return (a1.real - a2.real < 1e-10);
	}

	@Override
	boolean compareString(String a1, String a2) {
		return (a1.compareTo(a2) <= 0);
	}

}
