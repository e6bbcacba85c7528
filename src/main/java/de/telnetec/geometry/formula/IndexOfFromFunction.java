package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * The indexof function returns the index of the occurance of a substring within
 * a string.
 *
 */
@CindyScriptFunction(name = "indexof", arity = 3)
public class IndexOfFromFunction extends FormulaFunction {
	public IndexOfFromFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty() || args[2].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		// --- text and substring
		final Expression text = args[0].evaluate();
		final Expression substr = args[1].evaluate();
		final Expression from = evaluateArg(args[2]);

		if (text.getType() == Expression.STRING
				&& substr.getType() == Expression.STRING
				&& from.getType() == Expression.NUMBER) {

			// --- Run the method from Java's String class
			final StringFormula txt1 = (StringFormula) text;
			final StringFormula substr1 = (StringFormula) substr;
			// from is 1-based and truncated, so 3.7 becomes Java index 2. String.indexOf treats a
			// negative start as 0.
			final int index = (int) ((Complex) from).real - 1;

			final Complex result = new Complex();
			// 1-based, 0 if not found. For example, "hello", "l" and 4 search from index 3 and
			// give 4.
			result.setReal((double) (txt1.text.indexOf(substr1.text, index) + 1));

			return result;
		}

		emit();

		return ComplexConstants.EMPTY;
	}
}
