/*
 * Implements "sin(z)" by applying Complex.sine to the complex input through the
 * ComplexUnaryFunction operation hook.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(name = "sin", args = 1)
public class SinFunction extends ComplexUnaryFunction {
	public SinFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void applyOp(Complex out, Complex in) {
		out.sine(in);
	}
}
