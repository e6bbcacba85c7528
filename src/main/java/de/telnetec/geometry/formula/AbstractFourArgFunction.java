/*
 * Four-argument fold: when the first argument is a list, it is folded with args[3] as the
 * per-element formula. args[1] is bound to each element and args[2] to its 1-based position. Both
 * variable scopes are entered before the fold and left in reverse order afterwards. Two numbers go
 * straight to combine, and other inputs fall back to the three-argument evaluate. Node collection
 * also drops the element variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.ArrayList;

public abstract class AbstractFourArgFunction extends AbstractThreeArgFunction {

    protected AbstractFourArgFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        // Proceeds only when the list argument is not dirty and both variable slots report
        // isUndefined; otherwise the result is UNDEFINED.
        if (!args[0].isDirty() && args[1].isUndefined() && args[2].isUndefined()) {
            Expression a = evaluateArg(args[0]);
            if (a.getType() == Expression.LIST) {
                ListValue list = args[0].evaluate().toFormula();
                Formula func = args[3];
                // These casts throw ClassCastException if either slot holds something other than a
                // VariableRef.
                VariableRef clockVar = (VariableRef) args[1];
                VariableRef indexVar = (VariableRef) args[2];
                clockVar.enter();
                indexVar.enter();
                Expression res = foldList(list, func, clockVar, indexVar);
                // Scopes are left in the reverse order of entry: indexVar first, then clockVar.
                indexVar.leave();
                clockVar.leave();
                return res;
            } else {
                Expression b = evaluateArg(args[1]);
                if (a.getType() == Expression.NUMBER && b.getType() == Expression.NUMBER)
                    return combine(a, b);
                else {
                    return super.evaluate();
                }
            }
        } else {
            return ComplexConstants.UNDEFINED;
        }
    }

    public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> nodes, ArrayList<Formula> binders) {

        super.collectNodesInto(nodes, binders);
        // ArrayList.remove(Object) drops only the first match, so this takes out one more
        // occurrence of the element variable beyond what the parent already removed.
        if (args[1] instanceof VariableRef)
            nodes.remove(args[1]);
        return nodes;

    }

    public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> nodes) {

        super.identityNodes(nodes);
        if (args[1] instanceof VariableRef)
            nodes.remove(args[1]);
        return nodes;

    }
}
