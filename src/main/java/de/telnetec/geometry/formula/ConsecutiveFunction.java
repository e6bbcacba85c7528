/*
 * Implements consecutive, which turns a list into the list of its neighbouring pairs and emits any
 * other value.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "consecutive", arity = 1)
public class ConsecutiveFunction extends FormulaFunction {
	public ConsecutiveFunction(CindyScriptCompiler c) {
		super(c);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return NOTHING;
		}
		Expression exp = args[0].evaluate().toFormula();

		if (exp.getType() == Expression.LIST) {
			ListValue cResult = new ListValue();
			ListValue cEnum = (ListValue) exp;

			// The loop stops one entry before the end, so [a, b, c] yields [[a, b], [b, c]], and
			// lists of size 0 or 1 yield an empty list.
			for (int i = 0; i < cEnum.size() - 1 && !checkAborted(); i++) {

				Expression p1 = cEnum.get(i);
				Expression p2 = cEnum.get(i + 1);

				ListValue tmp = new ListValue();
				tmp.add(p1);
				tmp.add(p2);
				cResult.add(tmp);
			}

			return cResult;
		}
		emit();
		return NOTHING;
	}

}
