/*
 * Implements "seconds()": returns the wall-clock time in seconds elapsed since the script variable
 * "timestamp", read as milliseconds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "seconds")
public class SecondsFunction extends FormulaFunction {
	public SecondsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Complex res = new Complex();
		Complex timestamp = compiler.symbols.getVariable("timestamp",
				Complex.class, Complex.ZERO);
		// With timestamp 1000 ms and the clock at 3500 ms the result is 2.5; an unset timestamp
		// defaults to zero, giving seconds since the epoch.
		res.real = (System.currentTimeMillis() - timestamp.real) / 1000.0;
		return res;
	}
}
