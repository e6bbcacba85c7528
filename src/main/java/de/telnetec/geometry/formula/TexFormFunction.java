/*
 * Returns the LaTeX form of its evaluated argument as a new string. A dirty argument formula
 * returns the empty value at once, while a dirty evaluated value calls emit first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "texform", b = 1)
public class TexFormFunction extends FormulaNode {

	public TexFormFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		Expression firstArg = evaluateArg(args[0]);

		if (!firstArg.isDirty()) {
			StringFormula res = new StringFormula(compiler);
			res.setText(firstArg.toLatex());
			return res;
		}
		emit();
		return ComplexConstants.EMPTY;
	}

}
