/*
 * Reads one line from a connection given as the argument and returns it as a StringFormula. Only a
 * CONNECTION value whose target is a Connection is read, through getReader's readLine. A dirty
 * argument, another target class, a null line or an IOException all yield UNDEFINED. Only a value
 * that is not a CONNECTION calls emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.IOException;

@CindyScriptFunction(a = "readln", b = 1)
public class ReadLineFunction extends FormulaNode {
    public ReadLineFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        if (this.args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        } else {
            Expression channel = this.args[0].evaluate();
            if (channel.getType() == Expression.CONNECTION) {
                Object target = ((ConnectionValue)channel).getTarget();
                // A target that is not a Connection, such as a PrintWriter that print accepts,
                // gives UNDEFINED without emit.
                if (target instanceof Connection) {
                    Connection connection = (Connection)target;

                    try {
                        String line = connection.getReader().readLine();
                        // A null line is passed on as UNDEFINED rather than as a string.
                        if (line == null) {
                            return ComplexConstants.UNDEFINED;
                        } else {
                            return new StringFormula(this.compiler, line);
                        }
                    } catch (IOException exception) {
                        // The failure goes to reportError with the exception's message appended,
                        // and control falls through to the UNDEFINED return below.
                        this.reportError("READING FROM CONNECTION FAILED in readln(): ".concat(exception.getMessage()));
                    }

                    return ComplexConstants.UNDEFINED;
                } else {
                    return ComplexConstants.UNDEFINED;
                }
            } else {
                this.emit();
                return ComplexConstants.UNDEFINED;
            }
        }
    }
}
