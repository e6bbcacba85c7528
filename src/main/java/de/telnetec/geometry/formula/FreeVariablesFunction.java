/*
 * Implements freevariables(expr). The nodes collectNodes gathers from the unevaluated argument are
 * returned as a list. A dirty argument yields an empty list, not EMPTY.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

@CindyScriptFunction(name = "freevariables", arity = 1)
public class FreeVariablesFunction extends FormulaFunction {
    public FreeVariablesFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        ArrayList<ClockedNode> nodes = new ArrayList<>();
        ListValue res = new ListValue();
        if (!args[0].isDirty()) {
            args[0].collectNodes(nodes);
            for (de.telnetec.math.Expression n:nodes) res.add(n);
        }
        return res;
    }
}
