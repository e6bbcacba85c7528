/*
 * Implements addforce(point, vector). When the first argument is a point driven by a Mass and the
 * second is a two-entry vector, the vector is added to that mass's force components. Every call
 * returns UNDEFINED, and other inputs raise no error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "addforce", arity = 2)
public class AddForceFunction extends FormulaNode {

	public AddForceFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		de.telnetec.math.Expression p = args[0].evaluate();
		de.telnetec.math.Expression a2 = evaluateArg(args[1]);
		if (p.getTypeId() == ELEMENT && ((PGElement) p).isPointType()
				&& a2.getTypeId() == LIST && ((ListValue) a2).isVec2()) {
			PGPoint pp = (PGPoint) p;
			if (pp.getAnimationObject() != null && pp.getAnimationObject() instanceof Mass) {
				Mass m = (Mass) pp.getAnimationObject();
				Vec2 v = ((ListValue) a2).toVec2();

				m.addForceX(v.firstReal);
				// The y component enters with its sign flipped: the vector [2, 3] adds 2 to the x
				// force and -3 to the y force.
				m.addForceY(-v.secondReal);

			}
		}

		return ComplexConstants.UNDEFINED;
	}
}
