/*
 * Reports whether its argument evaluates to UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isundefined", b = 1)
public class IsUndefinedFunction extends FormulaNode {
    public IsUndefinedFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {        
        // Starts at true and clears it for any other type. No dirty check is made, so the argument
        // is always evaluated.
        Bool d = new Bool();
        d.value = true;
        if(args[0].evaluate().getType() != Expression.UNDEFINED)
            d.value = false;
        return d;
    }
}
