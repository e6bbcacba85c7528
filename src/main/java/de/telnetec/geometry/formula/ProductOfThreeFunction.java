/*
 * Makes AbstractThreeArgFunction multiply through MathOps.multiply, with the field one as
 * emptyResult. The compound flag is fixed at false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.MathOps;

@CindyScriptFunction(a = "product", b = 3)
public class ProductOfThreeFunction extends AbstractThreeArgFunction {
    public ProductOfThreeFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected Expression combine(Expression left, Expression right) {
        return MathOps.multiply(left, right);
    }

    @Override
    public boolean isCompound() {
        return false;
    }

    /**
     * The argument is ignored, so isCompound stays false whatever a caller passes.
     */
    @Override
    public void setCompound(boolean compound) {
    }

    @Override
    protected Expression emptyResult() {
        return one;
    }
}
