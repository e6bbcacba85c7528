/*
 * Provides the one-argument script function cos by applying Complex.cosine through the shared
 * unary complex-function machinery.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(name = "cos", arity = 1)
public class CosFunction extends ComplexUnaryFunction {

	public CosFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void applyOp(Complex a, Complex b) {
		a.cosine(b);
	}

}
