/*
 * Sets the result to true when the value is a geometric element that is a PGConic, and false
 * otherwise.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isconic", b = 1)
public class IsConicFunction extends AbstractBoolFunction {
	public IsConicFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		if (a0.getType() == Expression.ELEMENT && a0 instanceof PGConic) {
			result.value = true;
			return;
		}
		result.value = false;
	}
}
