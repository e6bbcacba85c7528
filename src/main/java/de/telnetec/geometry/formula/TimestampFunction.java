/*
 * Implements "timestamp", which returns System.currentTimeMillis, the milliseconds since the Unix
 * epoch, as a real Complex number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "timestamp")
public class TimestampFunction extends FormulaNode {

	public TimestampFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		// The long is widened to double. This stays exact for values up to 2^53.
		return new Complex(System.currentTimeMillis());
	}

}
// end of file
