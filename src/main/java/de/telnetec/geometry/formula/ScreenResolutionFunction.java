/*
 * Implements screenresolution by wrapping the construction screen's getResolution value in a new
 * Complex number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = "screenresolution")
public class ScreenResolutionFunction extends FormulaNode {

	public ScreenResolutionFunction(CindyScriptCompiler cf) {
		super(cf);
	}
	

	@Override
	public Expression evaluate() {
		return new Complex(compiler.getConstruction().screen.getResolution());
	}
}
