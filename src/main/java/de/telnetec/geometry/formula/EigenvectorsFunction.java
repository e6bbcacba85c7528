/*
 * Implements eigenvectors. A list argument is passed to getEigenvectors and that result is
 * returned. A dirty argument yields UNDEFINED, and any other type calls emit() and also yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction (names = "eigenvectors", argCount = 1)
public class EigenvectorsFunction extends FormulaNode {
	
	public EigenvectorsFunction(CindyScriptCompiler cf) {
		super(cf);
	}


	@Override
	public Expression evaluate() {
			
			if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		
			Expression s = args[0].evaluate().toFormula();
			// type 14: list
			if (s.getType() == Expression.LIST) {
				return ((ListValue)s).getEigenvectors();
			} else
				emit();
			
			return ComplexConstants.UNDEFINED;
		} 
	}
