/*
 * Reports whether its single argument evaluates to a list, returning a new Bool on each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "islist", b = 1)
public class IsListFunction extends FormulaNode {
    public IsListFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        // A dirty argument yields UNDEFINED instead of a Bool, so scripts then see neither true
        // nor false.
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;

        Expression v = args[0].evaluate();
        Bool d = new Bool();

        if (v.getType() == Expression.LIST) 
            d.assignValue(true);
        else 
            d.assignValue(false);
            
        return d;
    }
}
