/*
 * Implements "setbasis(a, b, c, d)": from four points it builds a basis matrix with
 * MatrixUtil.fromVectors4 and installs it, together with a matching reverse matrix, in the draw
 * buffer. All four arguments must be point lists; otherwise it emits and returns EMPTY. On success
 * it returns the first point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;

@CindyScriptFunction(name = "setbasis", args = 4)
public class SetBasisFourFunction extends FormulaFunction {

	public SetBasisFourFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Expression a = evaluateArg(args[0]);
		Expression b = evaluateArg(args[1]);
		Expression c = evaluateArg(args[2]);
		Expression d = evaluateArg(args[3]);
		if (a.getType() == Expression.LIST && ((ListValue) a).isPoint()
				&& b.getType() == Expression.LIST && ((ListValue) b).isPoint()
				&& c.getType() == Expression.LIST && ((ListValue) c).isPoint()
				&& d.getType() == Expression.LIST && ((ListValue) d).isPoint()) {

			ListValue av = (ListValue) a;
			ListValue bv = (ListValue) b;
			ListValue cv = (ListValue) c;
			ListValue dv = (ListValue) d;

			ComplexMatrix3 to = MatrixUtil.fromVectors4(av.asVec(),
					bv.asVec(), cv.asVec(), dv.asVec());

			ComplexMatrix3 from = new ComplexMatrix3();
			// The reverse matrix is derived from to by multiplyAdjoint, then swapParts, then
			// normalizeSign, in that order.
			from.multiplyAdjoint(to).swapParts().normalizeSign();

			// The lower parts of both matrices are negated only after from has been derived, so
			// from is computed from the unnegated to.
			to.negateLowerParts();
			from.negateLowerParts();
			compiler.getDrawBuffer().setBasisMatrices(to, from);
			return a;
		} else {
			emit();
		}

		return ComplexConstants.EMPTY;
	}
}
