/*
 * Implements one-argument "setbasis": accepts either a basis element, whose stored transforms are
 * taken over, or a single point, from which MatrixUtil.fromVector builds the basis. Both paths
 * install a to/from matrix pair in the draw buffer and return the argument; anything else emits
 * and returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.BasisElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;

@CindyScriptFunction(name = "setbasis", args = 1)
public class SetBasisFunction extends FormulaFunction {

	public SetBasisFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Reused across calls by the element branch only; the point branch declares local matrices
	 * with the same names that shadow these.
	 */
	ComplexMatrix3 from = new ComplexMatrix3();
	ComplexMatrix3 to = new ComplexMatrix3();

	@Override
	public Expression evaluate() {
		// The argument is read twice: raw, to detect a basis element, and through evaluateArg, to
		// test for a point list.
		Expression s = args[0].evaluate();
		Expression sn = evaluateArg(args[0]);

		if (s.getType() == Expression.ELEMENT
				&& s instanceof de.telnetec.geometry.BasisElement) {
			de.telnetec.geometry.BasisElement basis = (BasisElement) s;
			from.set(basis.inverseTransform);
			to.set(basis.basisTransform);
			// Negates the real and imaginary parts of from entries 10, 11 and 12 and of to entries
			// 01, 11 and 21 before they are installed.
			from.r11 *= -1;
			from.i11 *= -1;
			from.r10 *= -1;
			from.i10 *= -1;
			from.r12 *= -1;
			from.i12 *= -1;
			to.r11 *= -1;
			to.i11 *= -1;
			to.r01 *= -1;
			to.i01 *= -1;
			to.r21 *= -1;
			to.i21 *= -1;
			compiler.getDrawBuffer().setBasisMatrices(to, from);

			return s;

		} else if (sn.getType() == Expression.LIST
				&& (((ListValue) sn).isPoint())) {
			ListValue root = (ListValue) sn;

			ComplexMatrix3 to = MatrixUtil.fromVector(root.asVec());
			ComplexMatrix3 from = new ComplexMatrix3();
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
