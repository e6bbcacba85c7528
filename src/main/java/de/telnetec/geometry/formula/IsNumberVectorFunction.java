/*
 * Reports whether the argument is a list that ListValue.isNumberVector accepts, and returns false
 * for numbers, strings and other non-lists.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isnumbervector", b = 1)
public class IsNumberVectorFunction extends FormulaNode {
    public IsNumberVectorFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        // A dirty argument short-circuits to UNDEFINED before evaluation, so in that case it is
        // never evaluated.
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;

        Expression v = args[0].evaluate();
        Bool d = new Bool();

        if (v.getType() == Expression.LIST) {
            ListValue l = (ListValue) v;
            d.assignValue(l.isNumberVector());
        }        
        else 
            d.assignValue(false);
        
        return d;
    }
}
