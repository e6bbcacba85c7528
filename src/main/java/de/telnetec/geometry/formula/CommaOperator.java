/*
 * Registers the comma as an operator with precedence 500. Evaluating this node itself always
 * yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptOperator(symbol = ",", precedence = 500)
public class CommaOperator extends FormulaFunction {
	public CommaOperator(CindyScriptCompiler env) {
		super(env);
	}

	@Override
	public Expression evaluate() {
		return ComplexConstants.EMPTY;
	}
}
