/*
 * Implements nil, which returns a new, empty ListValue on each evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(names = "nil")
public class NilFunction extends FormulaNode {
	
	public NilFunction(CindyScriptCompiler cf) {
		super(cf);
	}

	@Override
	public Expression evaluate() {
		return new ListValue();
	}
	
}
