/*
 * Two-argument fold whose combine takes the item when isSameAs matches it with the accumulator and
 * otherwise keeps the accumulator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "max", arity = 2)
public class MaxPairFunction extends AbstractListFoldFunction implements FormulaTarget {

    public MaxPairFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    protected Expression combine(Expression r, Expression item) {
        return r.isSameAs(item) ? item : r;
    }

    /**
     * Always false, and setCompound ignores its argument, so the flag cannot change.
     */
    @Override
    public boolean isCompound() {

        return false;
    }

    @Override
    public void setCompound(boolean compound) {
    }

}
