/*
 * Writes an argument's display text, with no line break, to a channel given as the first argument.
 * The channel must be a CONNECTION whose target is a PrintWriter, written directly, or a
 * Connection, written through getWriter. Every path yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.PrintWriter;

@CindyScriptFunction(a = "print", b = 2)
public class PrintToWriterFunction extends FormulaNode {
    public PrintToWriterFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // A dirty channel node returns before anything is written and without calling emit.
        if (this.args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        } else {
            Expression channel = this.args[0].evaluate();
            if (channel.getType() == Expression.CONNECTION) {
                Object target = ((ConnectionValue)channel).getTarget();
                // A target of any other class writes nothing and reports nothing; only a channel
                // that is not a CONNECTION reaches emit.
                if (target instanceof PrintWriter) {
                    PrintWriter writer = (PrintWriter)target;
                    // The "---" marker is written with println, so it sits on its own line; the
                    // text is still evaluated and printed after it.
                    if (this.args[1].isDirty()) {
                        writer.println("---");
                    }

                    writer.print(this.evaluateArg(this.args[1]).toDisplayString(this.compiler.getConstruction().displayFormat));
                } else if (target instanceof Connection) {
                    Connection connection = (Connection)target;
                    if (this.args[1].isDirty()) {
                        connection.getWriter().println("---");
                    }

                    connection.getWriter().print(this.evaluateArg(this.args[1]).toDisplayString(this.compiler.getConstruction().displayFormat));
                }

                return ComplexConstants.UNDEFINED;
            } else {
                this.emit();
                return ComplexConstants.UNDEFINED;
            }
        }
    }
}
