/*
 * Maps a number to the RGB list [0, g, 0], where g is the real part clamped to [0,1], so 0.5 gives
 * [0,0.5,0]. A non-number argument is emitted and returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "green", b = 1)
public class GreenFunction extends FormulaFunction {
	public GreenFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression color = this.args[0].evaluate();
		if (color.getType() == Expression.NUMBER) {
			ListValue result = new ListValue();
			result.add(new Complex(0.0d));
			result.add(new Complex(Math.max(0.0d,
					Math.min(1.0d, ((Complex) color).real)), 0.0d));
			result.add(new Complex(0.0d));
			return result;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
