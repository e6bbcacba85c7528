/*
 * Implements "trigger(condition, action)". It evaluates the action only when the boolean condition
 * switches from false to true between successive evaluations. The last seen condition is kept in
 * previous, which makes the node stateful across calls.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "trigger", args = 2)
public class TriggerFunction extends FormulaNode {

	public TriggerFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	Vec2 point = new Vec2();
	/**
	 * Starting at true means a condition that is already true on the first evaluation does not
	 * fire.
	 */
	boolean previous = true;
	
	@Override
	public Expression evaluate() {
		// An abort resets previous to false. The next evaluation that sees true will then fire.
		if (checkAborted()) {
			previous = false;
			return UNDEF;
		}
		
		Expression e = args[0].evaluate();
		if (e.getType() == Expression.BOOLEAN) {
			boolean cur = ((Bool)e).isTrue();
			// Fires only on a false-to-true transition of the condition.
			if (cur && !previous) {
				Expression res = args[1].evaluate();
				// Updated after the action runs. If evaluating the action throws, previous stays
				// false.
				previous = cur;
				return res;
			}
			previous = cur;
			return UNDEF;
		}
		// A non-boolean condition leaves previous unchanged.
		emit();
		return UNDEF;
	}

}
// end of file
