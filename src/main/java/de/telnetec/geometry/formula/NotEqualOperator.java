/*
 * Implements ~!=: returns a Bool that negates FormulaUtil.isEqual on the two evaluated operands.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;

@CindyScriptOperator(name = "~!=", priority = 350)
public class NotEqualOperator extends FormulaNode {
	public NotEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		// If either operand is dirty, neither is evaluated, and UNDEFINED comes back instead of a
		// Bool.
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		de.telnetec.math.Expression a = args[0].evaluate();
		de.telnetec.math.Expression b = args[1].evaluate();
		Bool r = new Bool();
		r.assignValue(!FormulaUtil.isEqual(a, b));
		return r;
	}

}
