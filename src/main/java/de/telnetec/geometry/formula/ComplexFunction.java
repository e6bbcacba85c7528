/*
 * Script function complex: turns a two- or three-element vector into a single complex number, x +
 * i·y. A dirty argument returns EMPTY quietly, and any other value is reported through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = { "complex" }, arity = 1)
public class ComplexFunction extends FormulaFunction {
	public ComplexFunction(CindyScriptCompiler env) {
		super(env);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.EMPTY;
		Expression r = evaluateArg(args[0]);
		if (r.getType() == Expression.LIST && ((ListValue) r).isVector2()) {
			Complex r1 = new Complex();

			Vec2 c = ((ListValue) r).toVec2();
			// The entries may be complex, so the result is first + i·second expanded: the real
			// part is firstReal - secondImag, and the imaginary part is secondReal + firstImag.
			// For example, [1, 2] gives 1+2i and [i, 0] gives i.
			r1.setRect(c.firstReal - c.secondImag, c.secondReal + c.firstImag);
			return r1;
		}
		if (r.getType() == Expression.LIST && ((ListValue) r).isVector3()) {
			Complex r1 = new Complex();
			Vec c = ((ListValue) r).toVec();
			// A three-element vector is first passed through normalizeThird, and then the same x +
			// i·y combination is applied to its x and y entries.
			c.normalizeThird();

			r1.setRect(c.x - c.yImag, c.y + c.xImag);
			return r1;
		}

		emit();
		return ComplexConstants.EMPTY;
	}
}
