/*
 * Implements ~<: real parts must differ by at least 1e-10, and strings compare by compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "~<", priority = 300)
public class LessOperator extends BinaryComparisonFunction {

	public LessOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compareComplex(Complex a1, Complex a2) {
		// a2 must exceed a1 by at least 1e-10: 1 against 1+5e-11 gives false.
		return (a2.real - a1.real >= 1e-10);
	}

	@Override
	boolean compareString(String a1, String a2) {
		return (a1.compareTo(a2) < 0);
	}

}
