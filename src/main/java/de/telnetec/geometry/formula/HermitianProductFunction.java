/*
 * Computes the Hermitian product of two numbers or of two lists; any other pair of types is
 * reported through emit() and gives the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = { "hermiteanproduct", "hermitianproduct" }, arity = 2)
public class HermitianProductFunction extends FormulaFunction {
	public HermitianProductFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression a1 = evaluateArg(args[0]);
		final Expression a2 = evaluateArg(args[1]);
		if ((a1.getType() == Expression.NUMBER) && (a2.getType() == Expression.NUMBER)) {
			// For numbers the result is a1 times the conjugate of a2, e.g. a1 = 1+i and a2 = i
			// give (1+i)(-i) = 1-i.
			final Complex prod = new Complex();
			// conjugate of the second number times the first
			prod.setRect(((Complex) a2).real, -((Complex) a2).imag).multiplyBy((Complex) a1);
			return prod;
		} else if ((a1.getType() == Expression.LIST) && (a2.getType() == Expression.LIST)) {
			return ListValue.hermitianProduct((ListValue) a1, (ListValue) a2);
		} else {
			emit();
			return ComplexConstants.EMPTY;
		}
	}
}
