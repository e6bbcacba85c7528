/*
 * Converts its argument to display text using the construction's display format.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "text", b = 1)
public class TextFunction extends FormulaNode {

	public TextFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		Expression firstArg = evaluateArg(args[0]);

		// The value from evaluateArg serves only for this dirty check. The text comes from a
		// second call to args[0].evaluate().
		if (!firstArg.isDirty()) {
			StringFormula res = new StringFormula(compiler);
			res.setText(args[0].evaluate().toDisplayString(compiler.getConstruction().displayFormat));
			return res;
		}
		emit();
		return ComplexConstants.EMPTY;
	}
}
