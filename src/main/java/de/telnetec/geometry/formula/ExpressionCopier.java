package de.telnetec.geometry.formula;

import java.util.HashMap;
import java.util.Map;

/**
 * create duplicates for a set of variable references and look them up later.
 */
class ExpressionCopier {

    /**
     * Maps each original reference to its copy. Copying the same node twice keeps only the latest
     * copy.
     */
    private Map<VariableRef, VariableRef> copies = new HashMap<VariableRef, VariableRef>();

    public VariableRef copy(VariableRef node) {
        // Every copy gets a fresh stack with the same name, so it holds values apart from the
        // original.
        VariableStack stack = new VariableStack(node.getName());
        VariableRef copy = new VariableRef(node.compiler, stack);
        copies.put(node, copy);
        return copy;
    }

    public VariableRef lookup(VariableRef node) {
        VariableRef result = copies.get(node);
        // Nodes that were never copied map to themselves.
        if (result == null)
            return node;
        return result;
    }

}
