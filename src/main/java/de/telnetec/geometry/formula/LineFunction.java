/*
 * Turns a list that passes isVector3 into a list of kind 2, so that its three homogeneous
 * coordinates stand for a line.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "line", b = 1)
public class LineFunction extends FormulaNode {
    public LineFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    Vec scratch = new Vec(0.0, 0.0, 0.0);
    
 
    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;       
        
		Expression r0 = args[0].evaluate();
		
		if(r0.getType() == Expression.LIST
		   && ((ListValue)r0).isVector3()) {
			// The kind is set on what copyTyped returns, not on r0, so r0 keeps its own kind
			// whenever copyTyped yields a new list.
			ListValue l = (ListValue) r0.copyTyped();
			// 2 marks the list as a line
			l.kind = 2;
			return l;
		}
		else {
			emit();
			return ComplexConstants.UNDEFINED;
		}			
	}	
}
