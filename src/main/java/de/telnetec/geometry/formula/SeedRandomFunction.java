/*
 * Implements "seedrandom(n)": reseeds the shared FormulaUtil.random generator with the real part
 * of n and returns zero.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(name = "seedrandom", args = 1)
public class SeedRandomFunction extends ComplexUnaryFunction {
	public SeedRandomFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void applyOp(Complex res, Complex in) {
		// The cast truncates toward zero, so 3.9 and 3.1 both seed with 3; the imaginary part is
		// ignored.
		FormulaUtil.random.setSeed((long) in.real);
		res.setRect(0, 0);
	}
}
