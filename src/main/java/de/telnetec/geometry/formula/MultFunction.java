/*
 * Implements multiplication for both "mult(a, b)" and the "*" operator at precedence 100. The
 * operands must be numbers or lists, and MathOps.multiply does the actual work. Any other operand
 * type yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Expression;
import de.telnetec.math.MathOps;

@CindyScriptFunction(name = "mult", args = 2)
@CindyScriptOperator(name = "*", precedence = 100)
public class MultFunction extends FormulaNode {

	public MultFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		// If either operand reports isDirty(), UNDEF is returned before either one is evaluated,
		// and emit() is not reached.
		if (args[0].isDirty() || args[1].isDirty())
			return UNDEF;
		Expression val1 = evaluateArg(args[0]);
		Expression val2 = evaluateArg(args[1]);
		// Any mix of NUMBER and LIST is accepted here. For example, 2 * [1, 2] or [1, 2] * 3 both
		// pass this check.
		if ((val1.getType() == Expression.LIST || val1.getType() == Expression.NUMBER)
				&& (val2.getType() == Expression.LIST || val2.getType() == Expression.NUMBER)) {
			return MathOps.multiply(val1, val2);
		}
		emit();
		return UNDEF;
	}

}
// end of file
