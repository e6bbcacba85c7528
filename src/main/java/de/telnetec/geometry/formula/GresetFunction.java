/*
 * Calls reset on the compiler's draw buffer and always returns UNDEFINED, since the call is run
 * only for its effect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "greset", b = 0)
public class GresetFunction extends FormulaFunction {
	public GresetFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		this.compiler.getDrawBuffer().reset();
		return ComplexConstants.UNDEFINED;
	}
}
