/*
 * Prefix operator ! that negates a boolean right operand into a new Bool. It yields undefined,
 * without emitting, for a present left operand, a dirty right operand or a non-boolean value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptOperator(symbol = "!", precedence = 200)
public class NotOperator extends FormulaNode {

    public NotOperator(CindyScriptCompiler compiler) {
       super(compiler);
    }

    public Expression evaluate() {
        // prefix operator: there must be no left operand
        if (!args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        if (args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        Expression x = evaluateArg(args[1]);
        if (x.getType()==Expression.BOOLEAN) {
            Bool res = new Bool();
            res.assignValue(!((Bool)x).isTrue());
            return res;
        }
        // Unlike the not function, this path does not emit, so a wrong type is not reported.
        return ComplexConstants.UNDEFINED;
    }
}
