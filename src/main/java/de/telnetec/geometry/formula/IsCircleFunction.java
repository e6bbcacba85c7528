/*
 * Sets the result to true only for a PGConic element whose euclideanDisplay flag is set. Any other
 * element, and any non-element value, gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "iscircle", b = 1)
public class IsCircleFunction extends AbstractBoolFunction {
	public IsCircleFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		if (a0.getType() == Expression.ELEMENT
				&& a0 instanceof PGConic
				&& ((PGConic) a0).euclideanDisplay) {
			result.value = true;
			return;
		}
		result.value = false;
	}
}
