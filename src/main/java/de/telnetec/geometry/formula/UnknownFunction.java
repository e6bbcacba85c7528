/*
 * Represents a call to a name the compiler did not recognise: each evaluation reports an error
 * naming it and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

class UnknownFunction extends FormulaNode {
	
	private String name;

	public UnknownFunction(CindyScriptCompiler c, String name) {
		super(c);
		this.name = name;
	}
	
	public Expression evaluate() {
		reportError("Unknown function: "+name);
		return ComplexConstants.UNDEFINED;
	}
	
}
