/*
 * For a numeric angle, builds a complex 3x3 rotation matrix and its inverse, hands both to the
 * draw buffer and returns the angle; other input is reported via emit(). The sine, cosine and
 * matrix fields are reused on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "rotate", arity = 1)
// rotating all subsequently draw elements by $phase$ radian.
public class RotateFunction extends FormulaFunction {
	public RotateFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	private ComplexMatrix3 m = new ComplexMatrix3();
	private ComplexMatrix3 m1 = new ComplexMatrix3();
	private Complex sin = new Complex();
	private Complex cos = new Complex();

	@Override
	public Expression evaluate() {
		final Expression arg0 = evaluateArg(args[0]);
		if (arg0.getType() == Expression.NUMBER) {
			final Complex phase = (Complex) arg0;

			sin.sine(phase);
			cos.cosine(phase);

			// setRows takes each entry as a real/imaginary pair, row by row, so this is [[cos,
			// sin, 0], [-sin, cos, 0], [0, 0, 1]].
			m.setRows(cos.real, cos.imag, sin.real, sin.imag, 0, 0, -sin.real, -sin.imag, cos.real, cos.imag, 0, 0, 0, 0, 0, 0, 1, 0);

			// This is the transpose of m, [[cos, -sin, 0], [sin, cos, 0], [0, 0, 1]], and it
			// inverts m because cos²+sin² = 1 also holds for complex angles; e.g. phase 0 makes
			// both matrices the identity.
			m1.setRows(cos.real, cos.imag, -sin.real, -sin.imag, 0, 0, sin.real, sin.imag, cos.real, cos.imag, 0, 0, 0, 0, 0, 0, 1, 0);

			compiler.getDrawBuffer().setMatrices(m, m1);
			return phase;
		} else {
			emit();
			return ComplexConstants.EMPTY;
		}
	}
}
