/*
 * Three-argument if: the condition is evaluated first, and only the chosen branch is evaluated
 * after it, the second argument when true and the third when false. A non-boolean condition is
 * emitted and returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(a = "if", b = 3)
public class IfElseFunction extends FormulaFunction {
	public IfElseFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec2 scratch = new Vec2();

	@Override
	public Expression evaluate() {

		de.telnetec.math.Expression a0 = this.args[0].evaluate();
		if (a0.getType() == Expression.BOOLEAN) {
			if (((Bool) a0).isTrue()) {
				return this.args[1].evaluate();
			}

			return this.args[2].evaluate();
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
