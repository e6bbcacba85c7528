package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 *
 * The indexof function returns the index of the occurance of a substring within
 * a string.
 *
 */
@CindyScriptFunction(name = "indexof", arity = 2)
public class IndexOfFunction extends FormulaFunction {
	public IndexOfFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		// --- text and substring
		final Expression text = args[0].evaluate();
		final Expression substr = args[1].evaluate();

		// Both arguments must be strings; otherwise emit is called.
		if (text.getType() == Expression.STRING
				&& substr.getType() == Expression.STRING) {

			// --- Run the method from Java's String class
			final StringFormula txt1 = (StringFormula) text;
			final StringFormula substr1 = (StringFormula) substr;

			final Complex result = new Complex();
			// 1-based, with 0 meaning not found, since String.indexOf returns -1. For example,
			// "hello" and "l" give 3.
			result.setReal((double) (txt1.text.indexOf(substr1.text) + 1));

			return result;
		}

		emit();

		return ComplexConstants.EMPTY;
	}
}
