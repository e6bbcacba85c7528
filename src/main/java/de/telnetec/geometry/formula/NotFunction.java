/*
 * Function not(x) negates a boolean argument into a new Bool. A dirty argument gives undefined
 * without being evaluated, and a non-boolean value emits and gives undefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = {"not"}, argCount = 1)
public class NotFunction extends FormulaNode {

    public NotFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }

        Expression x = evaluateArg(args[0]);
        if (x.getType() == Expression.BOOLEAN) {
            Bool res = new Bool();
            res.assignValue(!((Bool)x).isTrue());
            return res;
        }
        emit();
        return ComplexConstants.UNDEFINED;
    }
}
