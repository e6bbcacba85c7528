/*
 * Sets the current draw buffer's dash value from the real part of a numeric argument and returns
 * the argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "linedash", b = 1)
public class LineDashFunction extends FormulaNode {
    public LineDashFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;       
        
		Expression r0 = args[0].evaluate();
		// Only NUMBER is accepted and the imaginary part is dropped. Lists and strings are
		// reported through emit() and give UNDEFINED.
		if(r0.getType() == Expression.NUMBER) {
			Complex c = (Complex) r0;
			compiler.getDrawBuffer().setLineDash(c.real);
			return c;
		}			
		else {
			emit();
			return ComplexConstants.UNDEFINED;
		}			
    }
}
