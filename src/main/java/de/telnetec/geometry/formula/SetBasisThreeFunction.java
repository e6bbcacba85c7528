/*
 * Implements "setbasis(a, b, c)": from three points it builds a basis matrix with
 * MatrixUtil.fromVectors3 and a reverse matrix from it, negates the lower parts of both, and
 * installs them in the draw buffer. All three arguments must be point lists; otherwise it emits
 * and returns EMPTY. On success it returns the first point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;

@CindyScriptFunction(name = "setbasis", args = 3)
public class SetBasisThreeFunction extends FormulaFunction {
	public SetBasisThreeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	};

	@Override
	public Expression evaluate() {
		Expression a = evaluateArg(args[0]);
		Expression b = evaluateArg(args[1]);
		Expression c = evaluateArg(args[2]);

		if (a.getType() == Expression.LIST && ((ListValue) a).isPoint()
				&& b.getType() == Expression.LIST && ((ListValue) b).isPoint()
				&& c.getType() == Expression.LIST && ((ListValue) c).isPoint()) {
			ListValue av= (ListValue) a;
			ListValue bv = (ListValue) b;
			ListValue cv = (ListValue) c;

			ComplexMatrix3 to = MatrixUtil.fromVectors3(av.asVec(),
					bv.asVec(), cv.asVec());

			ComplexMatrix3 from = new ComplexMatrix3();
			// from must be derived before the negation below, since it uses to exactly as
			// fromVectors3 produced it.
			from.multiplyAdjoint(to).swapParts().normalizeSign();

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
