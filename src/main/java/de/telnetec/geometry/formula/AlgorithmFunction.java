/*
 * Implements algorithm(e): for a geometric element, returns the name of its algorithm as a string;
 * anything else gives UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "algorithm", arity = 1)
public class AlgorithmFunction extends FormulaNode {
	public AlgorithmFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		// A dirty argument short-circuits to UNDEFINED without being evaluated.
		if (args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		de.telnetec.math.Expression b1 = args[0].evaluate();
		if (b1.getTypeId() == ELEMENT) {
			String a = ((PGElement) b1).algorithm.getAlgorithmName();
			return new StringFormula(compiler,a);
		}
		return ComplexConstants.UNDEFINED;
	}

}
