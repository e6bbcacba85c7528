/*
 * Rounds its argument down with Rounding.floor when it is a Values instance. A dirty argument
 * gives EMPTY, and any other value is reported with emit before EMPTY is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.Rounding;
import de.telnetec.math.Values;
import de.telnetec.math.ComplexConstants;

/**
 * The floor function returns the floor of its argument.
 *
 */
@CindyScriptFunction(name = "floor", arity = 1)
public class FloorFunction extends FormulaFunction {
	public FloorFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		final Expression result = evaluateArg(args[0]);
		if (result instanceof Values) {
			return Rounding.floor(result);
		}
		emit();

		return ComplexConstants.EMPTY;
	}
}
