/*
 * Solves a linear system for script lists by delegating to ListValue.linearSolve, with the first
 * argument as the receiver and the second as its parameter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "linearsolve", b = 2)
public class LinearSolveFunction extends FormulaNode {
    
    public LinearSolveFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }    
    
    @Override
    public Expression evaluate() {
        if(args[0].isDirty() || args[1].isDirty())
            return ComplexConstants.UNDEFINED;
        
        // Both values pass through toFormula first, so any value that converts to a list is
        // accepted. If either is still not a list afterwards, emit() reports it.
        Expression v0 = args[0].evaluate().toFormula();
        Expression v1 = args[1].evaluate().toFormula();
        if(v0.getType() == Expression.LIST
           && v1.getType() == Expression.LIST) {
            ListValue l0 = (ListValue) v0;
            ListValue l1 = (ListValue) v1;
            
            return l0.linearSolve(l1);
        }
        else {
            emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
