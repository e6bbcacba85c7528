/*
 * Gives the length of a string in characters, or the number of entries in a list, as a real
 * Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "length", b = 1)
public class LengthFunction extends FormulaNode {
    public LengthFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;       
        
		Expression r0 = args[0].evaluate();
		// Strings are checked before toFormula so their text is counted directly; "abc" gives 3.
		if(r0.getType() == Expression.STRING) {
            StringFormula st = (StringFormula) r0;
            Complex c = new Complex();
            c.setReal((double) st.text.length());
            return c;
        }
		else {
			// Any other value is converted with toFormula first and counts if that yields a list;
			// otherwise emit() reports it.
			r0 = r0.toFormula();
			if(r0.getType() == Expression.LIST) {
				ListValue l = (ListValue) r0;
				Complex c = new Complex();
				c.setReal((double) l.size());
				return c;
			}
			else {
				emit();
				return ComplexConstants.UNDEFINED;
			}
		}
    }    
}
