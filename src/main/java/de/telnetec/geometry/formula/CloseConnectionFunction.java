/*
 * Script function closeconnection: for a connection value that wraps a Connection, it flushes and
 * closes the output, closes the socket and releases the connection. A dirty argument returns
 * EMPTY, and a non-connection value is reported through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(
    names = { "closeconnection" },
    arity = 1
)
public class CloseConnectionFunction extends FormulaFunction {
    public CloseConnectionFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        }

        Expression v0 = args[0].evaluate();
        if (v0.getType() == Expression.CONNECTION) {
            Object conn = ((ConnectionValue)v0).getObject();
            // A connection value wrapping any other kind of object, such as a file writer, is left
            // untouched here.
            if (conn instanceof Connection) {
	            Connection c = (Connection) conn;
	            // The output is flushed and closed before the socket, so that buffered data is
	            // written while the socket is still open.
	            c.getOutput().flush();
	            c.getOutput().close();
	            try {
	            	c.getSocket().close();
	            } catch (Exception e) {
	            	// A socket close failure is reported to the script, printed to standard error,
	            	// and then handled, so release below still runs.
	            	reportError("CLOSING CONNECTION FAILED in closeconnection(): " + e.getMessage());
	            	System.err.println(e);
	            }
	            c.release();
            }
        } else {
            emit();
        }

        return ComplexConstants.EMPTY;
    }

}
