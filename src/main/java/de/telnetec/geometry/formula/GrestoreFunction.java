/*
 * Calls grestore on the compiler's draw buffer and always returns UNDEFINED; it takes no arguments
 * and returns no value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "grestore")
public class GrestoreFunction extends FormulaFunction {
	public GrestoreFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		this.compiler.getDrawBuffer().grestore();
		return ComplexConstants.UNDEFINED;
	}
}
