/*
 * Implements forall(list, body). Each list element is assigned in turn to a loop node, the body is
 * evaluated, and the last body value is returned. The loop node, the body, an optional index
 * callback and optional keys all come from prepare, which subclasses override for the longer
 * forms. The loop node is entered before the loop and left after it.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

@CindyScriptFunction(name = "forall", arity = 2)
public class ForallFunction extends FormulaFunction {
    /**
     * Loop node that receives each element. prepare sets it, so it is valid only during evaluate.
     */
    Formula source;
    /**
     * Drops the compiler's current node from the collected nodes, so the implicit loop variable is
     * not reported like an outside dependency.
     */
    @Override public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> list, ArrayList<Formula> duplicates) {
        super.collectNodesInto(list, duplicates);
        list.remove(compiler.symbols.currentNode);
        return list;
    }

    public ForallFunction(CindyScriptCompiler c) {
        super(c);
    }

    protected de.telnetec.math.Expression values;
    protected Formula body;
    /**
     * Set only by subclasses. The callback receives the 1-based index, or the key, of each
     * element, and keys replace the index when non-null.
     */
    protected ClockedNode callback = null;
    protected String[] keys = null;

    /**
     * The two-argument form uses the compiler's current symbol node as its loop variable.
     */
    void prepare() {
        values = args[0].evaluate().toFormula();
        body = args[1];
        source = compiler.symbols.currentNode;
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()||args[1].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        prepare();
        // The loop runs only when the values form a list and the loop node has type code 8.
        // Otherwise emit() is called and EMPTY returned.
        if (values.getType()==LIST&&source.getType()==8) {
            ListValue vl = (ListValue) values;
            ((ClockedNode) source).enter();
            de.telnetec.math.Expression res = de.telnetec.math.ComplexConstants.EMPTY;
            // Stops early once checkAborted reports true; res then holds the last completed body
            // value.
            for (int i=0;i<vl.size()&&!checkAborted();i++) {
                de.telnetec.math.Expression e = vl.get(i);
                ((ClockedNode) source).assign(e);
                if (callback!=null) {
                    if (keys==null) {
                        // Indices are 1-based: the third element gives the callback 3. With keys
                        // present, keys[i] is sent as a string instead.
                        callback.assign(i+1);
                    } else {
                        callback.assign(new de.telnetec.geometry.formula.StringFormula(compiler,keys[i]));
                    }
                }
                res = body.evaluate();
            }
            ((ClockedNode) source).leave();
            if (callback!=null) callback.leave();
            // An empty list leaves res at EMPTY.
            return res;
        } else {
            emit();
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

}
