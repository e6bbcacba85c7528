/*
 * Implements "setbasis(start, end)": builds a basis matrix from two points with
 * MatrixUtil.fromVectors2, derives the reverse matrix from it, negates the lower parts of both,
 * and installs the pair in the draw buffer, returning the start point. Non-point arguments emit
 * and yield EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;

@CindyScriptFunction(name = "setbasis", args = 2)
public class SetBasisTwoFunction extends FormulaFunction {

	public SetBasisTwoFunction(CindyScriptCompiler compiler) {
		super(compiler);
	};

	private ComplexMatrix3 from = new ComplexMatrix3();
	private ComplexMatrix3 to = new ComplexMatrix3();

	@Override
	public Expression evaluate() {
		Expression s = evaluateArg(args[0]);
		Expression e = evaluateArg(args[1]);

		if (s.getType() == Expression.LIST && ((ListValue) s).isPoint()
				&& e.getType() == Expression.LIST && ((ListValue) e).isPoint()) {
			ListValue start = (ListValue) s;
			ListValue end = (ListValue) e;

			ComplexMatrix3 to = MatrixUtil.fromVectors2(start.asVec(), end.asVec());
			ComplexMatrix3 from = new ComplexMatrix3();
			// multiplyAdjoint, swapParts and normalizeSign run in that order on a fresh matrix,
			// before to is negated.
			from.multiplyAdjoint(to).swapParts().normalizeSign();

			to.negateLowerParts();
			from.negateLowerParts();
			compiler.getDrawBuffer().setBasisMatrices(to, from);
			return s;
		} else {
			emit();
		}
		return ComplexConstants.EMPTY;
	}

}
