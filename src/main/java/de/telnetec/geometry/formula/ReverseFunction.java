package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "reverse", arity = 1)
// if $a$ is a list or a string, then the list or string with the order of elements/letter reversed is returned. 
public class ReverseFunction extends FormulaFunction {
	public ReverseFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		if (arg0.getType() == Expression.LIST) {
			final ListValue result = new ListValue();
			final ListValue a = (ListValue) arg0;

			for (int i = (a.size() - 1); i >= 0; --i) {
				// On abort, only the elements reversed so far are returned, i.e. the trailing
				// ones.
				if (!checkAborted()) {
					result.add(a.get(i));
				} else {
					break;
				}
			}
			return result;
		}

		if (arg0.getType() == Expression.STRING) {
			final StringFormula text = (StringFormula) arg0;
			final StringFormula result = new StringFormula(compiler);
			// StringBuilder.reverse keeps surrogate pairs together, so characters outside the
			// basic plane stay whole.
			result.text = new StringBuilder(text.text).reverse().toString();
			return result;
		}

		emit();
		return ComplexConstants.EMPTY;
	}
}
