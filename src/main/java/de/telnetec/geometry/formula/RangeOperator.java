/*
 * Implements the .. operator. Two numbers give a list of consecutive integer Complex values from
 * the first to the second inclusive, using their truncated real parts. For example, 1.9..4 gives
 * [1,2,3,4] and 5..2 gives an empty list. A non-number operand yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptOperator(symbol = "..", precedence = 350)
public class RangeOperator extends FormulaNode {
	
	public RangeOperator(CindyScriptCompiler cf) {
		super(cf);
	}
	@Override
	public Expression evaluate() {
		
		if (args[0].isDirty()) return ComplexConstants.UNDEFINED;			
		if (args[1].isDirty()) return ComplexConstants.UNDEFINED;
		
		Expression s1 = args[0].evaluate();
		Expression s2 = args[1].evaluate();
		
		// type 2: number
		if(s1.getType() == Expression.NUMBER && s2.getType() == Expression.NUMBER) {
			ListValue result = new ListValue();
			
			int r1 = (int)((Complex)s1).getRealPart();
			int r2 = (int)((Complex)s2).getRealPart();
			
			if(r2>=r1)
			for(int i = r1;i<=r2;i++) {
				result.add(new Complex(i));
			}
			return result;
		}
			
	return ComplexConstants.UNDEFINED;
	}

}
