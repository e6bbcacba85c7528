/*
 * Implements the script function ceil: the argument is evaluated once, any Values result goes to
 * NumberFunctions.ceil, and every other result calls emit and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.NumberFunctions;
import de.telnetec.math.Values;

@CindyScriptFunction(name = "ceil", arity = 1)
public class CeilFunction extends FormulaFunction {
    public CeilFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Expression ee = evaluateArg(args[0]);
        if (ee instanceof Values)
            return NumberFunctions.ceil(ee);
        emit();
        return ComplexConstants.UNDEFINED;
    }
}
