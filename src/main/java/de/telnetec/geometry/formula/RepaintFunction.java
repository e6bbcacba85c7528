/*
 * Requests a repaint of the construction, then sleeps the calling thread for 10 ms; an interrupt
 * only prints its stack trace, and the empty value is still returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "repaint")
// force the repaint of the construction
public class RepaintFunction extends FormulaFunction {

	public RepaintFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		compiler.getConstruction().repaint();

		try {
			Thread.sleep(10);
		} catch (final InterruptedException ex) {
			ex.printStackTrace();
		}
		return ComplexConstants.EMPTY;
	}
}
