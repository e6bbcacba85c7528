/*
 * Two-argument if: returns UNDEFINED straight away when the run has been aborted. Otherwise it
 * evaluates the second argument only when the condition is true, and returns UNDEFINED without
 * evaluating it when the condition is false. A non-boolean condition is emitted first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(a = "if", b = 2)
public class IfFunction extends FormulaFunction {
	public IfFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec2 scratch = new Vec2();

	@Override
	public Expression evaluate() {

		if (checkAborted()) {
			return ComplexConstants.UNDEFINED;
		}
		de.telnetec.math.Expression a0 = this.args[0].evaluate();
		if (a0.getType() == Expression.BOOLEAN) {
			if (((Bool) a0).isTrue()) {
				return this.args[1].evaluate();
			}
			return ComplexConstants.UNDEFINED;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
