/*
 * Implements =:= at precedence 300. It works like ==, except that both operands are evaluated
 * through evaluateArg before FormulaUtil.areEqual sets the returned Bool. A dirty operand yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptOperator (symbol = "=:=", precedence = 300)
public class StrictEqualsOperator extends FormulaNode {
	
	public StrictEqualsOperator(CindyScriptCompiler cf) {
		super(cf);
	}

	@Override
	public Expression evaluate() {
			
		if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		if (args[1].isDirty()) return ComplexConstants.UNDEFINED;	
		
		
		Expression s1 = evaluateArg(args[0]);
		Expression s2 = evaluateArg(args[1]);
		
		Bool x = new Bool();
		x.value = FormulaUtil.areEqual(s1,s2);
		
		return x;
	}

}
