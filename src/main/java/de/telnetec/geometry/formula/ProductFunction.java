/*
 * Makes AbstractFoldFunction multiply: combine pairs values through MathOps.multiply, and
 * emptyResult hands back the field one.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.MathOps;

@CindyScriptFunction(a = "product", b = 1)
public class ProductFunction extends AbstractFoldFunction {
    public ProductFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected Expression combine(Expression left, Expression right) {
        // Both operands are general Expressions, so any type MathOps.multiply accepts can be
        // combined here, not only Complex values.
        return MathOps.multiply(left, right);
    }

    @Override
    protected Expression emptyResult() {
        return one;
    }
}
