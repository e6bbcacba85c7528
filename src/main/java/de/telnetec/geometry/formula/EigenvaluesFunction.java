/*
 * Implements eigenvalues. A list argument is passed to getEigenvalues and that result is returned.
 * A dirty argument yields UNDEFINED, and any other type calls emit() and also yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction (names = "eigenvalues", argCount = 1)
public class EigenvaluesFunction extends FormulaNode {
	
	public EigenvaluesFunction(CindyScriptCompiler cf) {
		super(cf);
	}


	@Override
	public Expression evaluate() {
			
			if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		
			Expression s = args[0].evaluate().toFormula();
			// type 14: list
			if (s.getType() == Expression.LIST) {
				return ((ListValue)s).getEigenvalues();
			} else
				emit();
			
			return ComplexConstants.UNDEFINED;
		} 
	}
