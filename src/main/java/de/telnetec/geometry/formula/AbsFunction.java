/*
 * Implements abs(x): a number yields its modulus and a list yields the square root of its length()
 * value, both returned as real Complex values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "abs", arity = 1)
public class AbsFunction extends FormulaNode {

	public AbsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		de.telnetec.math.Expression a1 = evaluateArg(args[0]);
		// Example: for 3+4i, normSquared gives 25 and sqrt gives 5.
		if (a1.getTypeId() == NUMBER) {
			Complex out = new Complex();
			out.setReal(((Complex) a1).normSquared());
			out.sqrt();
			return out;
		}
		if (a1.getTypeId() == LIST) {
			Complex out = new Complex();
			out.setReal(((ListValue) a1).length());
			out.sqrt();
			return out;
		}
		// Other types go through emit() and yield UNDEFINED.
		emit();
		return ComplexConstants.UNDEFINED;
	}

}
