/*
 * Implements "set(list)": returns a new list of the input's distinct values in FormulaUtil.ORDER
 * order, leaving the input list untouched. A non-list emits and yields EMPTY, and a dirty argument
 * yields EMPTY without emitting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Collections;

@CindyScriptFunction(name = "set", args = 1)
public class SetFunction extends FormulaFunction {
	public SetFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.EMPTY;
		else {
			Expression v1 = args[0].evaluate().toFormula();
			if (v1.getType() == Expression.LIST) {

				ListValue res = new ListValue();

				ListValue part = new ListValue();
				part.addAll((ListValue) v1);
				// Each element is later compared only with the last one kept, so duplicates are
				// dropped where the sort leaves them adjacent: [3, 1, 3, 2] sorts to [1, 2, 3, 3]
				// and yields [1, 2, 3].
				Collections.sort(part, FormulaUtil.ORDER);

				// keep only the first of each run of equal values
				for (int i = 0; i < part.size(); i++) {
					Expression o = part.get(i);
					if (i == 0
							|| !(FormulaUtil.sameValue(o, res
									.get(res.size() - 1)))) {
						res.add(o);
					}
				}

				return res;
			} else {
				emit();
				return ComplexConstants.EMPTY;
			}
		}
	}
}
