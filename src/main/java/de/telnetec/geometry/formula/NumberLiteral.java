/*
 * Holds a numeric literal as a real Complex parsed from its source text, and evaluate() hands back
 * that stored object.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class NumberLiteral extends FormulaNode {
	Complex value;
	char decimalMarker = '.';

	public NumberLiteral(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public void setFromText(String str) {
		this.value = new Complex();
		// Example: "2.5" gives 2.5+0i; text that Double.parseDouble rejects throws
		// NumberFormatException.
		if (".".equals(str)) {
			// interpret "." as 0
			value.real = 0;
		} else {
			// Double.parseDouble understands . decimal markers and ,
			// does not.
			value.real = Double.parseDouble(str);
		}
		value.imag = 0;
	}

	public void setValue(String str) {
		setFromText(str);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		// The same Complex instance is returned on every call, and it stays null until setFromText
		// or setValue has run.
		return value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

	@Override
	public String simpleName() {
		return this.toString();
	}

	@Override
	public String describe() {
		return value.toText();
	}

}
