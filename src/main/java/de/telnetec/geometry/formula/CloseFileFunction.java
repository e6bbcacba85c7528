/*
 * Script function closefile: flushes and closes a Writer carried inside a connection value. A
 * dirty argument returns EMPTY, and a non-connection value is reported through emit. Writers and
 * other wrapped objects are handled as below.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

@CindyScriptFunction(
    names = { "closefile" },
    arity = 1
)
public class CloseFileFunction extends FormulaFunction {
    FileOutputStream stream;

    public CloseFileFunction(CindyScriptCompiler env) {
        super(env);
    }

    String path = "";
    Formula output;

    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        }
        
        Expression v0 = args[0].evaluate();
        if (v0.getType() == Expression.CONNECTION) {
        	Object conn = ((ConnectionValue)v0).getObject();
        	// Only Writer objects are closed; other objects inside a connection value are ignored
        	// without emit.
        	if (conn instanceof Writer) {
        		try {
        			((Writer)conn).flush();
				} catch (IOException e) {
					// A flush failure is only printed to the stack trace, not reported to the
					// script, and the finally block still attempts the close.
					e.printStackTrace();
				} finally {
					try {
						((Writer)conn).close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
        	}

        } else {
            emit();
        }

        return ComplexConstants.EMPTY;
    }
}
