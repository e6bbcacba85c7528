/*
 * Computes a complex square root, zeroing parts below 1e-10 and negating the root when its real
 * part is negative, so the real part ends up non-negative.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(a = "sqrt", b = 1)
public class SqrtFunction extends ComplexUnaryFunction {

	public SqrtFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	void applyOp(Complex res, Complex arg) {
		res.set(arg);
		res.sqrt();
		if (Math.abs(res.imag) < 0.0000000001) res.imag = 0;
		if (res.real < 0) {
		    res.negate();
		}
		if (Math.abs(res.real) < 0.0000000001) res.real = 0;
	}

}
