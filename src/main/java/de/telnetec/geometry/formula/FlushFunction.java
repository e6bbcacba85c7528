/*
 * Implements flush(x). When x is a connection value wrapping a Connection, its output stream is
 * flushed; any other argument calls emit(). Every path returns EMPTY.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(name = "flush", arity = 1)
public class FlushFunction extends FormulaFunction {
    public FlushFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression arg = args[0].evaluate();
        if (arg.getType() == CONNECTION) {
            // A connection value that wraps some other object is skipped, and emit() is not called
            // for it either.
            if (((ConnectionValue) arg).getConnection() instanceof de.telnetec.comm.Connection connection) {
                connection.getOutput().flush();
            }
            return de.telnetec.math.ComplexConstants.EMPTY;
        }

        emit();
        return de.telnetec.math.ComplexConstants.EMPTY;
    }
}
