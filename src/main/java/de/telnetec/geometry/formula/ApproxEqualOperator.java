/*
 * Implements ~=: evaluates both operands and returns a new Bool holding FormulaUtil.isEqual(a, b).
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptOperator(name = "~=", priority = 300)
public class ApproxEqualOperator extends FormulaNode {

	public ApproxEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		// Unlike ~!=, dirty operands are not checked here, so both sides are always evaluated.
		de.telnetec.math.Expression a = args[0].evaluate();
		de.telnetec.math.Expression b = args[1].evaluate();
		Bool result = new Bool();
		result.value = FormulaUtil.isEqual(a, b);
		return result;
	}

}
