/*
 * Implements "textsize(n)". It sets the draw buffer's text size from the real part of a number and
 * returns that number; a non-number yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "textsize", args = 1)
public class SetTextSizeFunction extends FormulaNode {

	public SetTextSizeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return UNDEF;
		Expression number = args[0].evaluate();
		if (number.getType() == Expression.NUMBER) {
			Complex num = (Complex) number;
			// Only the real part is used, so any imaginary part is ignored.
			compiler.getDrawBuffer().setTextSize(num.real);
			// The same Complex object is returned, so the call can be used as an expression.
			return num;
		} else {
			emit();
			return UNDEF;
		}
	}

}
// end of file
