/*
 * Two-argument fold: a list first argument is folded with the second argument as the per-element
 * formula, bound through the compiler's default variable. Two numbers go straight to combine.
 * Anything else falls back to the one-argument fold, which ignores args[1]. Node collection drops
 * the default variable because it is bound inside the fold.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.ArrayList;

public abstract class AbstractListFoldFunction extends AbstractFoldFunction implements FormulaTarget {

    protected AbstractListFoldFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        // Both arguments must be non-dirty; otherwise the result is UNDEFINED.
        if (!args[0].isDirty() && !args[1].isDirty()) {
            Expression a = evaluateArg(args[0]);
            if (a.getType() == Expression.LIST) {
                return foldList(args[0].evaluate().toFormula(), args[1], compiler.symbols.defaultVariable,
                        null);
            } else {
                Expression b = evaluateArg(args[1]);
                if (a.getType() == Expression.NUMBER && b.getType() == Expression.NUMBER) {
                    return combine(a, b);
                } else {
                    return super.evaluate();
                }
            }
        } else {
            return ComplexConstants.UNDEFINED;
        }
    }

    public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> nodes, ArrayList<Formula> binders) {

        super.collectNodesInto(nodes, binders);
        // Removes only the first occurrence of the default variable, as ArrayList.remove(Object)
        // does.
        nodes.remove(compiler.symbols.defaultVariable);
        return nodes;

    }

}
