/*
 * Supplies the one-argument sum fold: elements combine through plusExpression, and emptyResult
 * returns the inherited zero.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(a = "sum", b = 1)
public class SumListFunction extends AbstractFoldFunction {

	public SumListFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected Expression combine(Expression a, Expression b) {
		return a.plusExpression(b);
	}

	@Override
	protected Expression emptyResult() {
		return zero;
	}

}
