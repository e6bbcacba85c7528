/*
 * Turns the argument into a formula with toFormula and, when the result is a list, returns
 * ListValue.inverse of it. Anything else is emitted and returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "inverse", b = 1)
public class InverseFunction extends FormulaFunction {
	public InverseFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}

		Expression lv = this.args[0].evaluate().toFormula();
		if (lv.getType() == Expression.LIST) {
			return ((ListValue) lv).inverse();
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
