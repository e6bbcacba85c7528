/*
 * Maps a number to an RGB list with three equal parts, each the real part clamped to [0,1], so 1.4
 * gives [1,1,1] and -0.2 gives [0,0,0]. A non-number argument is emitted and yields UNDEFINED,
 * while a dirty argument yields UNDEFINED without emitting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = { "gray", "grey" }, b = 1)
public class GrayFunction extends FormulaFunction {
	public GrayFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		de.telnetec.math.Expression color = this.args[0].evaluate();
		if (color.getType() == Expression.NUMBER) {
			ListValue result = new ListValue();
			result.add(new Complex(Math.max(0.0d,
					Math.min(1.0d, ((Complex) color).real)), 0.0d));
			result.add(new Complex(Math.max(0.0d,
					Math.min(1.0d, ((Complex) color).real)), 0.0d));
			result.add(new Complex(Math.max(0.0d,
					Math.min(1.0d, ((Complex) color).real)), 0.0d));
			return result;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
