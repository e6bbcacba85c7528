/*
 * Sets the draw buffer's render mode from a string: "fast" sets 2 and "nice" sets 1, while any
 * other string leaves the mode unchanged. A non-string argument is reported via emit(), and the
 * result is always the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "renderquality", arity = 1)
// Sets the renderquality of the simulation. $quality$ can be "nice" or "fast".
public class RenderQualityFunction extends FormulaFunction {
	public RenderQualityFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		if (arg0.getType() != Expression.STRING) {
			emit();
			return ComplexConstants.EMPTY;
		}

		// The comparison is case-sensitive, so "Fast" changes nothing.
		final String msg = arg0.toText();
		if (msg.equals("fast")) {
			compiler.getDrawBuffer().setRender(2);
		}
		if (msg.equals("nice")) {
			compiler.getDrawBuffer().setRender(1);
		}
		return ComplexConstants.EMPTY;
	}
}
