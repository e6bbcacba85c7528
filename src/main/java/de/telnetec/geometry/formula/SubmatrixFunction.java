/*
 * Returns part of a list, chosen by two number arguments, by delegating to ListValue.submatrix.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "submatrix", b = 3)
public class SubmatrixFunction extends FormulaNode {

	public SubmatrixFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	 @Override
	 public Expression evaluate() {
		 if (args[0].isDirty()) {
			 return ComplexConstants.EMPTY;
		 }
		
		 Expression root = args[0].evaluate().toFormula();
		 Expression firstArg = args[1].evaluate();
		 Expression secondArg = args[2].evaluate();
		
		 if (root.getType() == Expression.LIST 
			 && firstArg.getType() == Expression.NUMBER
			 && secondArg.getType() == Expression.NUMBER) {
			
			 // The second argument is passed as the first parameter and the first argument as the
			 // second. Both are truncated to int, so 2.9 becomes 2.
			 int width = (int)((Complex)secondArg).real;
			 int height = (int)((Complex)firstArg).real;
			 ListValue matrix = ((ListValue)root).submatrix(width, height);
			
			 return matrix;
		 } else {
			 // Wrong argument types call emit and then give the empty value.
			 emit();
		 }
		 return ComplexConstants.EMPTY;
	 }	

}
