/*
 * Evaluates the right side first, then the left unless it is dirty, in which case it counts as
 * absent. The operand types then choose number subtraction, list negation or list difference, and
 * any other pair reaches emit() and UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * The difference a-b of two numbers or of two number lists of equal length; with no left side,
 * the negation -b.
 */
@CindyScriptFunction(name = "sub", arity = 2)
@CindyScriptOperator(symbol = "-", precedence = 200)
public class SubtractOperator extends FormulaFunction {

	public SubtractOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[1].isDirty()) {
			// A dirty right side gives EMPTY, with neither side evaluated.
			return ComplexConstants.EMPTY;
		}
		Expression right = evaluateArg(args[1]);
		Expression left = args[0].isDirty() ? null : evaluateArg(args[0]);
		if (right.getType() == Expression.NUMBER && (left == null || left.getType() == Expression.NUMBER)) {
			Complex r = (Complex) right;
			Complex l = left == null ? new Complex() : (Complex) left;
			return new Complex(l.real - r.real, l.imag - r.imag);
		}
		if (right.getType() == Expression.LIST && left == null) {
			// Negating a list subtracts it from a same-length list of new Complex() values.
			ListValue zero = new ListValue();
			for (int i = 0; i < ((ListValue) right).size(); i++) {
				zero.add(new Complex());
			}
			return ListValue.difference(zero, (ListValue) right);
		}
		// A number mixed with a list, in either order, falls through to emit().
		if (right.getType() == Expression.LIST && left != null && left.getType() == Expression.LIST) {
			return ListValue.difference((ListValue) left, (ListValue) right);
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
