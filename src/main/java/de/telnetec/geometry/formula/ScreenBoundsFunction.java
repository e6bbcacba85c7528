/*
 * Implements screenbounds by returning the construction screen's getScreenBounds result as it is.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(names = "screenbounds")
public class ScreenBoundsFunction extends FormulaNode {

	public ScreenBoundsFunction(CindyScriptCompiler cf) {
		super(cf);
	}
	

	@Override
	public Expression evaluate() {
		return compiler.getConstruction().screen.getScreenBounds();
	}
}
