/*
 * Script function message: evaluates its argument and passes its default-format display string to
 * the construction's showMessage. It returns UNDEFINED. After an abort, nothing is evaluated or
 * shown.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "message", arity = 1)
public class MessageFunction extends FormulaFunction {

    public MessageFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {

        if (checkAborted())
            return ComplexConstants.UNDEFINED;

        Expression v = args[0].evaluate();
        compiler.getConstruction().showMessage(v.toDisplayString(GeometryFormat.DEFAULT_INSTANCE));
        return ComplexConstants.UNDEFINED;
    }
}
