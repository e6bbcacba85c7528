/*
 * Implements adj(list): returns the list's adjacent() result, or UNDEFINED when that is null; a
 * non-list argument goes through emit() and also yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "adj", arity = 1)
public class AdjacentElementsFunction extends FormulaNode {

	public AdjacentElementsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		// The argument is converted with toFormula() before its type is tested.
		de.telnetec.math.Expression a1 = args[0].evaluate().toFormula();
		if (a1.getTypeId() == LIST) {
			ListValue result = ((ListValue) a1).adjacent();
			if (result!=null) return result;
			return ComplexConstants.UNDEFINED;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}

}
