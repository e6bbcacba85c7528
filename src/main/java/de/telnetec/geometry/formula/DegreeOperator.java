/*
 * Postfix ° operator: turns a numeric left operand from degrees into radians by scaling with
 * pi/180; any other operand gives UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * an expression like x° translates to x*pi/180
 */
@CindyScriptOperator(name = "°", precedence = 25)
public class DegreeOperator extends FormulaNode {
	/**
	 * Script text that applies ° to tmpval only when tmpval lies within 0.001 of an integer.
	 */
	public static final String ADJUST_SCRIPT = "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);";

	public DegreeOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if(!args[1].isDirty() || args[0].isDirty()) return ComplexConstants.UNDEFINED;
		
		Expression a = evaluateArg(args[0]);
		if (a.getType() == Expression.NUMBER) {
			Complex res = new Complex();
			// Example: 90 gives 90·pi/180 ≈ 1.5708, written into a new Complex rather than the
			// argument.
			res.set((Complex) a).scale(Math.PI / 180);
			res.setKind(3);
			return res;
		}

		return ComplexConstants.UNDEFINED;
	}
	
}
