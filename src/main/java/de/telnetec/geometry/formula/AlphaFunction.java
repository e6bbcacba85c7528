/*
 * Implements alpha(x): sets the draw buffer's alpha to the real part of a numeric argument and
 * returns that argument; other types go through emit() and yield UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "alpha", arity = 1)
public class AlphaFunction extends FormulaNode {
	public AlphaFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		de.telnetec.math.Expression a1 = args[0].evaluate();
		if (a1.getTypeId() == NUMBER) {
			Complex c = (Complex) a1;
			compiler.getDrawBuffer().setAlpha(c.real);
			return c;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}

}
