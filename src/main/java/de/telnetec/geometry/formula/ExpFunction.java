package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 *
 * The expfunction computes the exponential function. = exp(z)
 *
 */
@CindyScriptFunction(name = "exp", arity = 1)
public class ExpFunction extends ComplexUnaryFunction {
	public ExpFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Writes exp(arg) into result; for example arg = iπ gives -1.
	 */
	@Override
	void applyOp(final Complex result, final Complex arg) {
		// COMPLEX EXP
		result.exp(arg);
	}
}
