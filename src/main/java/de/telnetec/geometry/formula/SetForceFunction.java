/*
 * Implements "setforce(point, force)": when the first argument is a point element with an attached
 * Mass and the second is a vector, it writes the vector's real components into the mass's force.
 * In every other case nothing changes; the result is always EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "setforce", args = 2)
public class SetForceFunction extends FormulaFunction {
	public SetForceFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty())
			return ComplexConstants.EMPTY;

		Expression point = args[0].evaluate();
		Expression force = evaluateArg(args[1]);

		if (point.getType() == Expression.ELEMENT
				&& ((PGElement) point).isPointType()
				&& force.getType() == Expression.LIST
				&& ((ListValue) force).isVec()) {
			// The cast to PGPoint relies on isPointType having returned true above.
			PGPoint p = (PGPoint) point;
			if (p.getAttachedObject() != null
					&& p.getAttachedObject() instanceof Mass) {
				Mass m = (Mass) p.getAttachedObject();
				Vec2 f = ((ListValue) force).asVec2();

				m.forceX = f.firstReal;
				// The y component is stored negated, so a force of [1, 2] sets forceX to 1 and
				// forceY to -2; imaginary parts are dropped.
				m.forceY = -f.secondReal;
			}
		}

		return ComplexConstants.EMPTY;
	}
}
