/*
 * When the argument's value has type 18, recomputes it if it is a WrappedFormula and returns true.
 * Otherwise, or when the argument is dirty, it returns the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "stop", b = 1)
public class StopFunction extends FormulaNode {

	public StopFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		
		Expression arg = args[0].evaluate();
		if (arg.getType() == 18) {
			if (arg instanceof WrappedFormula) {
				((WrappedFormula)arg).recompute();
			}

			return new Bool(true);
		}

		return ComplexConstants.EMPTY;
	}	
}
