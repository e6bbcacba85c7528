/*
 * Reports whether the argument is a WrappedFormula that is running, asking the wrapper itself
 * through isRunning().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "isrunning", b = 1)
public class IsRunningFunction extends FormulaNode {
    public IsRunningFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;        
        
        Expression r = args[0].evaluate();
        // Both the type code 18 and the WrappedFormula class must match. Any other value gives
        // false rather than UNDEFINED, including another expression of type 18.
        if(r.getType() == 18 && r instanceof WrappedFormula) {
            WrappedFormula wr =(WrappedFormula) r;
            if(wr.isRunning()) {
                return new Bool(true);
            }
            else 
                return new Bool(false);                
        }
        else 
            return new Bool(false);                
    }
}
