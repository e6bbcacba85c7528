/*
 * Implements forall(values, var, index, body). The third argument is a node that receives each
 * element's 1-based index, or its key when the values are a JsonObjectValue. prepare fills keys
 * and the callback for the base loop, and the index node, like the loop variable, is left out of
 * collected and identity nodes.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;
import java.util.Set;

@CindyScriptFunction(name = "forall", arity = 4)
public class ForallMapFunction extends ForallIndexedFunction {
    public ForallMapFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> list, ArrayList<Formula> duplicates) {
        super.collectNodesInto(list, duplicates);
        if (args[2] instanceof ClockedNode) list.remove(args[2]);
        return list;
    }

    @Override
    public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> list) {
        super.identityNodes(list);
        if (args[2] instanceof ClockedNode) list.remove(args[2]);
        return list;
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        // Only the body argument is checked here; the superclasses check the first three.
        if (args[3].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        return super.evaluate();
    }

    @Override
    void prepare() {
        de.telnetec.math.Expression valuesE = args[0].evaluate();
        values = valuesE.toFormula();
        // For a JSON object the key set becomes an array, and keys[i] is sent to the callback for
        // the i-th list element. Any other value clears keys, so the callback gets indices.
        if (valuesE instanceof JsonObjectValue) {
            Set<String> keySet = ((JsonObjectValue)valuesE).keySet();
            keys = keySet.toArray(new String[keySet.size()]);
        } else {
            keys = null;
        }
        // The third argument must be a ClockedNode, since it is cast without a check.
        callback = (ClockedNode)args[2];
        body = args[3];
        source = args[1];
    }
}
