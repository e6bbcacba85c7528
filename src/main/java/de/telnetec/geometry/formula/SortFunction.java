/*
 * Implements "sort(list)": copies the list and sorts the copy with FormulaUtil.ORDER, so the input
 * keeps its order. When toFormula yields null, it emits and returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Collections;

@CindyScriptFunction(name = "sort", args = 1)
public class SortFunction extends FormulaFunction {

	public SortFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		ListValue v1 = args[0].evaluate().toFormula();
		if (v1 != null) {
			ListValue res = new ListValue();
			res.addAll(v1);
			Collections.sort(res, FormulaUtil.ORDER);
			return res;
		} else {
			emit();
		}
		return ComplexConstants.EMPTY;
	}
}
