/*
 * Implements forall(list, var, body), the form with a named loop variable. prepare takes the
 * variable from the second argument and the body from the third, and the base class runs the loop.
 * The named variable is removed from both the identity nodes and the collected nodes, so it does
 * not count as a free node of the expression.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

@CindyScriptFunction(name = "forall", arity = 3)
public class ForallIndexedFunction extends ForallFunction {
    public ForallIndexedFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> list) {
        super.identityNodes(list);
        if (args[1] instanceof ClockedNode) list.remove(args[1]);
        return list;
    }

    @Override
    public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> list, ArrayList<Formula> duplicates) {
        super.collectNodesInto(list, duplicates);
        if (args[1] instanceof ClockedNode) list.remove(args[1]);
        return list;
    }


    @Override
    public de.telnetec.math.Expression evaluate() {
        // Checks the third argument here; the base class checks only the first two.
        if (args[0].isDirty()||args[1].isDirty()||args[2].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        return super.evaluate();
    }

    @Override
    void prepare() {
        values = args[0].evaluate().toFormula();
        body = args[2];
        source = args[1];
    }
}
