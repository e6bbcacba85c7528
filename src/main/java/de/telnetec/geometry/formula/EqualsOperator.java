/*
 * Implements the == operator at precedence 300. Both operands are evaluated and
 * FormulaUtil.areEqual sets the value of a new Bool. A dirty operand returns UNDEFINED instead of
 * a boolean.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptOperator(symbol="==", precedence=300)
public class EqualsOperator extends FormulaNode{
	
	public EqualsOperator(CindyScriptCompiler cf) {
		super(cf);
	}

	@Override
	public Expression evaluate() {
			
		if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		if (args[1].isDirty()) return ComplexConstants.UNDEFINED;	
	
		Expression s1 = args[0].evaluate();
		Expression s2 = args[1].evaluate();
		
		Bool x = new Bool();
		x.value = FormulaUtil.areEqual(s1, s2);
		
		return x;
	}

}
