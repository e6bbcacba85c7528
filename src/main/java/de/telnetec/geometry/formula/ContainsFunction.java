/*
 * Implements contains(list, x), which is true when a list entry equals x under
 * FormulaUtil.isEqual; the loop stops at the first match or on abort.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "contains", arity = 2)
public class ContainsFunction extends FormulaFunction {
	public ContainsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty())
			return NOTHING;

		Expression c1 = args[0].evaluate().toFormula();
		Expression c2 = args[1].evaluate();

		// Only the first argument goes through toFormula, and a dirty second value also falls
		// through to emit().
		if (c1.getType() == Expression.LIST && !c2.isDirty()) {
			Bool cResult = new Bool();
			cResult.value = false;
			ListValue c1E = (ListValue) c1;
			for (int i = 0; i < c1E.size() && cResult.value == false
					&& !checkAborted(); i++) {
				cResult.value = FormulaUtil.isEqual(c1E.get(i), c2);
			}
			return cResult;
		}
		emit();
		return NOTHING;
	}
}
