/*
 * Implements "translate(p)". A two-coordinate point is turned into a forward translation matrix
 * and its inverse, and the two are pushed together onto the draw buffer's transform stack. The
 * point itself is returned. Any input that is not a point list yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "translate", args = 1)
public class TranslateFunction extends FormulaNode {

	public TranslateFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Allocated once and refilled on each call. pushTransform receives these same instances every
	 * time.
	 */
	ComplexMatrix3 forwardMatrix = new ComplexMatrix3();
	ComplexMatrix3 inverseMatrix = new ComplexMatrix3();
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return UNDEF;
		Expression val0 = evaluateArg(args[0]);
		if (val0.getType() == Expression.LIST && ((ListValue)val0).isPoint()) {
			// With x as the first and y as the second complex coordinate, the forward rows read
			// [1, 0, x], [0, 1, -y], [0, 0, 1]. The second offset therefore enters negated.
			Vec2 point = ((ListValue)val0).getVec2();
			
			// Entries are given as (real, imaginary) pairs.
			forwardMatrix.setFromRows(
					1, 0, 0,
					0, point.firstReal, point.firstImag, 
					0, 0, 1, 
					0, -point.secondReal, -point.secondImag,
					0, 0, 0,
					0, 1, 0);
			// The inverse rows read [1, 0, -x], [0, 1, y], [0, 0, 1]. Both offsets flip sign, so
			// composing it with the forward matrix gives the identity.
			inverseMatrix.setFromRows(
					1, 0, 0,
					0, -point.firstReal, -point.firstImag, 
					0, 0, 1, 
					0, point.secondReal, point.secondImag,
					0, 0, 0,
					0, 1, 0);
			compiler.getDrawBuffer().pushTransform(forwardMatrix, inverseMatrix);
			
			return point;
		}
		emit();
		return UNDEF;
	}

}
// end of file
