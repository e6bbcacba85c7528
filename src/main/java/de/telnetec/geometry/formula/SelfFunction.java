/*
 * Implements "self()", which returns the compiler's current math context as its value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "self")
public class SelfFunction extends FormulaFunction {

	public SelfFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		return compiler.getMathContext();
	}
}
