/*
 * Implements "scale(s)": turns a complex factor into a pair of 3×3 drawing matrices, the scaling
 * and its inverse, and hands both to the draw buffer. A non-number argument emits and returns
 * EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "scale", args = 1)
public class ScaleFunction extends FormulaFunction {

	public ScaleFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * These matrices and tmp are reused and overwritten on every call rather than allocated per
	 * call.
	 */
	private ComplexMatrix3 t = new ComplexMatrix3();
	private ComplexMatrix3 tInv = new ComplexMatrix3();
	private Complex tmp = new Complex();

	@Override
	public Expression evaluate() {
		Expression s = evaluateArg(args[0]);
		if (s.getType() == Expression.NUMBER) {
			Complex in = ((Complex) s);
			
			// tmp is set to s and inverted to 1/s for the inverse matrix.
			tmp.set(in).reciprocal();
			
			// Nine complex entries, row by row, give diag(s, s, 1); for s = 2 that is diag(2, 2,
			// 1), and tInv becomes diag(0.5, 0.5, 1).
			t.setComplexEntries(in.real, in.imag, 0, 0, 0, 0, 0, 0,
								in.real, in.imag, 0, 0, 0, 0, 0, 0,
								1, 0);
			tInv.setComplexEntries(tmp.real, tmp.imag, 0, 0, 0, 0, 0, 0,
								   tmp.real, tmp.imag, 0, 0, 0, 0, 0, 0,
								   1, 0);
			compiler.getDrawBuffer().setMatrices(t, tInv);

			return in;
		} else {
			emit();
			return ComplexConstants.EMPTY;
		}
	}

}
