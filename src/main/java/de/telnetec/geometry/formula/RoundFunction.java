/*
 * Rounds any Values argument by delegating to PropertyName.round; anything else is reported via
 * emit() and gives the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.PropertyName;
import de.telnetec.math.Values;

@CindyScriptFunction(name = "round", arity = 1)
//rounds $a$ to the next integer. 
public class RoundFunction extends FormulaFunction {

	public RoundFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression a = evaluateArg(args[0]);
		if (a instanceof Values) {
			return PropertyName.round(a);
		} else {
			emit();
			return ComplexConstants.EMPTY;
		}
	}

}
