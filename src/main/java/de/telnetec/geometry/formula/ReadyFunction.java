/*
 * Reports, as a Bool, whether a connection's reader is ready. A dirty argument, a connection
 * object of another class, or an I/O failure gives the empty value, and so does a non-connection
 * argument, which is also reported through emit().
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.IOException;

@CindyScriptFunction(name = "ready", arity = 1)
// DOC: and $c is a connection
public class ReadyFunction extends FormulaFunction {
	public ReadyFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		// The dirty check comes before evaluation, so a dirty argument is never evaluated.
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		final Expression arg0 = args[0].evaluate();
		if (arg0.getType() == Expression.CONNECTION) {
			final Object connection = ((ConnectionValue) arg0).getConnection();
			// getConnection returns a plain Object, so only a Connection instance is queried;
			// anything else returns the empty value without emit().
			if (connection instanceof Connection) {
				final Connection c = (Connection) connection;

				try {
					final Bool bool = new Bool();
					bool.value = c.getReader().ready();
					return bool;
				} catch (final IOException e) {
					// The failure is reported to the script and printed to standard error, then
					// control falls through to return the empty value.
					reportError("READING FROM CONNECTION FAILED in readln(): ".concat(e.getMessage()));
					System.err.println(e);
				}
			}
		} else {
			emit();
		}
		return ComplexConstants.EMPTY;
	}
}
