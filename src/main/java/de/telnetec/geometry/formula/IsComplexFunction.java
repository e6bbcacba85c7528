/*
 * Sets the result to true for any NUMBER value, real values included, and false for everything
 * else.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "iscomplex", b = 1)
public class IsComplexFunction extends AbstractBoolFunction {
	public IsComplexFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		result.value = a0.getType() == Expression.NUMBER;
	}
}
