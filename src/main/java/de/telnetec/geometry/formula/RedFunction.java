package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "red", arity = 1)
// if $r$ is a number then the color [$r$, 0, 0] is returned,
// with $r$ clamped to the range [0, 1].
public class RedFunction extends FormulaFunction {
	public RedFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();

		if (arg0.getType() == Expression.NUMBER) {
			final ListValue col = new ListValue();
			// Only the real part is used, clamped to [0, 1]; e.g. 1.7 gives 1 and -0.2 gives 0.
			col.add(new Complex(Math.max(0, Math.min(1, ((Complex) arg0).real)), 0));
			col.add(new Complex(0));
			col.add(new Complex(0));
			return col;
		}

		// Non-numbers are reported and yield the empty value.
		emit();
		return ComplexConstants.EMPTY;
	}

}
