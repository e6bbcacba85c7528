/*
 * Returns a new string holding the characters of a string argument between two numeric bounds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "substring", b = 3)
public class SubstringFunction extends FormulaNode {

	public SubstringFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	 @Override
	 public Expression evaluate() {
		 Expression root = args[0].evaluate();
		 Expression firstArg = evaluateArg(args[1]); 
		 Expression secondArg = evaluateArg(args[2]); 
	
		 if (root.getType() == Expression.STRING
				 && firstArg.getType() == Expression.NUMBER
				 && secondArg.getType() == Expression.NUMBER) {
			
			 StringFormula frm = (StringFormula)root;
			
			 int right = (int)((Complex)firstArg).real;
			 int left = (int)((Complex)secondArg).real;
			
			 // The end bound is clamped to 0..length and the start bound to 0..end, so substring
			 // never sees an invalid range. Example: "hello" with 2 and 9 gives end 5 and start 2,
			 // so the result is "llo". With 4 and 2 the result is empty.
			 int l1 = Math.max(Math.min(left, frm.text.length()), 0);
			 int r1 = Math.max(Math.min(l1, right), 0);
			
			 StringFormula r = new StringFormula(compiler);
			 r.text = frm.text.substring(r1, l1);
			 return r;
		 } else {
			 emit();
		 }
		 return ComplexConstants.EMPTY;
	 }		

}
