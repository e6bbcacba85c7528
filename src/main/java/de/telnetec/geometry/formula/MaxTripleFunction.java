/*
 * Three-argument fold, with an element variable, whose combine takes the item when isSameAs
 * matches it and otherwise keeps the accumulator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "max", arity = 3)
public class MaxTripleFunction extends AbstractThreeArgFunction {

    public MaxTripleFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    protected Expression combine(Expression r, Expression item) {
        return r.isSameAs(item) ? item : r;
    }

    /**
     * Always false; setCompound below discards its argument, so the flag stays fixed.
     */
    @Override
    public boolean isCompound() {

        return false;
    }

    @Override
    public void setCompound(boolean compound) {
    }

}
