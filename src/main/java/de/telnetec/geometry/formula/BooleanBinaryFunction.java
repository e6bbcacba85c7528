package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * Base class for operators that combine two booleans. Both operands are evaluated; any other
 * operand type is reported and gives UNDEFINED.
 */
public abstract class BooleanBinaryFunction extends FormulaFunction {

	protected BooleanBinaryFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	abstract boolean compare(Bool a, Bool b);

	@Override
	public Expression evaluate() {
		Expression a = evaluateArg(args[0]);
		Expression b = evaluateArg(args[1]);
		if (a.getType() == Expression.BOOLEAN && b.getType() == Expression.BOOLEAN) {
			return new Bool(compare((Bool) a, (Bool) b));
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
