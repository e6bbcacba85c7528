/*
 * Script function clear with one argument: if the argument is a variable reference, clears that
 * variable's stack. The argument is never evaluated, and any non-variable argument is ignored
 * without emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "clear" }, arity = 1)
public class ClearTraceFunction extends FormulaFunction {
    public ClearTraceFunction(CindyScriptCompiler env) {
        super(env);
    }

    Expression target;

    @Override
    public Expression evaluate() {
Formula arg0 = args [0];
    // The check is made on the unevaluated formula node, so clear(x) acts on the variable x itself
    // rather than on its value.
    if (arg0 instanceof VariableRef) ((VariableRef)arg0).clearStack();
			return ComplexConstants.EMPTY;
    }
}
