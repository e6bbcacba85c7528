/*
 * Implements ~>: real parts compare with a 1e-10 margin, and strings compare by compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "~>", priority = 300)
public class GreaterOperator extends BinaryComparisonFunction {

	public GreaterOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compareComplex(Complex a1, Complex a2) {
		// a1 must exceed a2 by at least 1e-10: 1+5e-11 against 1 gives false.
		return (a1.real - a2.real >= 1e-10);
	}

	@Override
	boolean compareString(String a1, String a2) {
		return (a1.compareTo(a2) > 0);
	}

}
