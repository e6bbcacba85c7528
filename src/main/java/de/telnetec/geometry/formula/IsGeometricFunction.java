/*
 * Sets the result to true for any geometric element, and false for every other kind of value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isgeometric", b = 1)
public class IsGeometricFunction extends AbstractBoolFunction {
	public IsGeometricFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		result.value = a0.getType() == Expression.ELEMENT;
	}
}
