/*
 * Operator != yields a new Bool holding the negation of FormulaUtil.isEqual on both operands, or
 * undefined when either operand is dirty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptOperator(symbol="!=", precedence=350)
public class NotEqualOperator2 extends FormulaNode {

    public NotEqualOperator2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        // This check runs first, so neither side is evaluated when one of them is dirty.
        if (args[0].isDirty() || args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        Expression x = args[0].evaluate();
        Expression y = args[1].evaluate();
        Bool res = new Bool();
        res.assignValue(!FormulaUtil.isEqual(x, y));
        return res;
    }
}
