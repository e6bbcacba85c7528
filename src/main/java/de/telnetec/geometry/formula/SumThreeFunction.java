/*
 * Supplies the three-argument sum to its base class: values combine through Arithmetic.add, and
 * emptyResult returns the inherited zero. isCompound is always false and setCompound ignores its
 * argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Arithmetic;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "sum", b = 3)
public class SumThreeFunction extends AbstractThreeArgFunction {

	public SumThreeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected Expression combine(Expression a, Expression b) {
		return Arithmetic.add(a,b);
	}

	@Override
	protected Expression emptyResult() {
		return zero;
	}

	@Override
	public boolean isCompound() {
		return false;
	}

	@Override
	public void setCompound(boolean compound) {
	}

}
