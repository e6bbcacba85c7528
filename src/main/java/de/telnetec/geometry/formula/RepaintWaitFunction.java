/*
 * Requests a repaint before evaluating its argument, then sleeps the calling thread for the given
 * number of milliseconds and returns the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = { "repaint", "wait" }, arity = 1)
// waits $t$ milliseconds and forces a repaint of the construction.
public class RepaintWaitFunction extends FormulaFunction {

	public RepaintWaitFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		compiler.getConstruction().repaint();

		final Expression arg0 = args[0].evaluate();
		// A non-number argument falls back to 10 ms.
		int time = 10;
		if (arg0.getType() == Expression.NUMBER) {
			// The real part is truncated toward zero and negatives are clamped to 0, since
			// Thread.sleep rejects negative times; e.g. 25.9 gives 25 ms and -5 gives 0.
			time = Math.max(0, (int) ((Complex) arg0).real);
		}

		try {
			Thread.sleep(time);
		} catch (final InterruptedException ex) {
			ex.printStackTrace();
		}
		return ComplexConstants.EMPTY;
	}
}
