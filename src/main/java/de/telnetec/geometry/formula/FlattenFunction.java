/*
 * Flattens a list by calling getFirstElement once per level, one level by default. Non-list values
 * go to emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * The flatten function flattens nested lists by one level, or by the number
 * of levels given in the levels option.
 *
 */
@CindyScriptFunction(name = "flatten", arity = 1)
public class FlattenFunction extends FormulaFunction {

	public FlattenFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	int levelCount;

	@Override
	public Expression evaluate() {
		// Reset before the options are read, so without a levels option one level is used.
		levelCount = 1;
		readLevels();

		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		Expression f = evaluateArg(args[0]);

		if (f.getType() == Expression.LIST) {
			ListValue list = (ListValue) f;
			if (levelCount == -1) {
				// all depends on this list's depth: depth 3 gives 2 levels.
				levelCount = list.getDepth() - 1;
			}
			for (int i = 0; i < levelCount; i++) {
				list = list.getFirstElement();
			}
			return list;
		}

		emit();

		return ComplexConstants.EMPTY;
	}

	/**
	 * reads the levels option
	 */
	protected void readLevels() {
		// Numbers are truncated and clamped at zero: 2.7 gives 2, and -3 gives 0, which returns
		// the list unchanged. The string all gives -1. A later levels option overrides an earlier
		// one.
		for (int i = 0; i < getExtras().size(); i++) {
			final OptionArgument arg = getExtras().get(i);
			final String name = arg.getName22();
			final Expression value = arg.args[0].evaluate();

			if ("levels".equals(name) && value.getType() == Expression.NUMBER) {
				levelCount = (int) ((Complex) value).real;
				if (levelCount < 0) {
					levelCount = 0;
				}
			}
			if ("levels".equals(name)
					&& value.getType() == Expression.STRING) {
				final StringFormula equation = (StringFormula) value;
				if (equation.text.equals("all")) {
					levelCount = -1;
				}
			}

		}
	}
}
