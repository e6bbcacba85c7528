/*
 * One-argument fold whose combine keeps the accumulator unless isSameAs reports it matches the
 * item, in which case the item is taken.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "max", arity = 1)
public class MaxListFunction extends AbstractFoldFunction {

    public MaxListFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    protected Expression combine(Expression r, Expression item) {
        return r.isSameAs(item) ? item : r;
    }

}
