/*
 * Script function meet: passes both arguments through incremented and turns the results into
 * three-component vectors. It applies setCross to the pair and returns the outcome as a list with
 * kind set to 1. Dirty arguments give UNDEFINED; dirty incremented values call emit first; a
 * failed vector conversion gives UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "meet", arity = 2)
public class MeetFunction extends FormulaFunction {
    public MeetFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * A scratch vector reused by every call; toFormula builds the reply from its current contents.
     */
    Vec product = new Vec(0, 0, 0);


    public Expression evaluate() {

        if (args[0].isDirty() || args[1].isDirty())
            return ComplexConstants.UNDEFINED;

        Expression reply = ComplexConstants.UNDEFINED;

        Expression a = incremented(args[0]);
        Expression b = incremented(args[1]);

        if (a.isDirty() || b.isDirty()) {
            emit();
            return ComplexConstants.UNDEFINED;
        }

        // The casts assume incremented returns ListValue for non-dirty results.
        Vec l1 = ((ListValue) a).toVec();
        Vec l2 = ((ListValue) b).toVec();
        if (l1 == null || l2 == null)
            return ComplexConstants.UNDEFINED;
        product.setCross(l1, l2);
        reply = product.toFormula();
        ListValue l = (ListValue) reply;
        l.kind = 1;
        return reply;

    }


}
