/*
 * Sets the result to the element's inPorts flag. The && stops the PGElement cast from running on
 * non-elements, which give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isinport", b = 1)
public class IsInPortFunction extends AbstractBoolFunction {
	public IsInPortFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		result.value = a0.getType() == Expression.ELEMENT && ((PGElement) a0).inPorts;
	}
}
