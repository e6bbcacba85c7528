/*
 * Writes an argument's display text and a line break to a channel given as the first argument. The
 * channel must be a CONNECTION whose target is a PrintWriter, used directly, or a Connection, used
 * through getWriter. A dirty text argument is preceded by a "---" line and is still written. A
 * dirty channel returns quietly, a channel that is not a CONNECTION calls emit, and every path
 * yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.PrintWriter;

@CindyScriptFunction(a = "println", b = 2)
public class PrintlnToWriterFunction extends FormulaNode {
    public PrintlnToWriterFunction(CindyScriptCompiler compiler) {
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
                // Any other target class is skipped with no output and no error.
                if (target instanceof PrintWriter) {
                    PrintWriter writer = (PrintWriter)target;
                    if (this.args[1].isDirty()) {
                        writer.println("---");
                    }

                    // evaluateArg runs even when the argument node is dirty, so the line after
                    // "---" holds the display text of whatever it returns.
                    writer.println(this.evaluateArg(this.args[1]).toDisplayString(this.compiler.getConstruction().displayFormat));
                } else if (target instanceof Connection) {
                    Connection connection = (Connection)target;
                    if (this.args[1].isDirty()) {
                        connection.getWriter().println("---");
                    }

                    connection.getWriter().println(this.evaluateArg(this.args[1]).toDisplayString(this.compiler.getConstruction().displayFormat));
                }

                return ComplexConstants.UNDEFINED;
            } else {
                this.emit();
                return ComplexConstants.UNDEFINED;
            }
        }
    }
}
