/*
 * Sets the current draw buffer's line colour from a list argument and returns that same list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "linecolor", b = 1)
public class LineColorFunction extends FormulaNode {
    public LineColorFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    Vec scratch = new Vec(0.0, 0.0, 0.0);

    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;       
        
		Expression r0 = args[0].evaluate();
		
		if(r0.getType() == Expression.LIST) {
			// The list is passed on as it is; its length and contents are not checked here. A
			// non-list is reported through emit().
			compiler.getDrawBuffer().setLineColor((ListValue) r0);
			return r0;
		}
		else {
			emit();
			return ComplexConstants.UNDEFINED;
		}			
	}
}
