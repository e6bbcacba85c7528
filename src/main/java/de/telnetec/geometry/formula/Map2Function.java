/*
 * Implements the two-argument CindyScript "map". Both arguments are evaluated, and if each is a
 * vector-like list, their vectors go to MatrixUtil.fromVectors as one source/target pair. The
 * resulting ComplexMatrix3 is returned as a formula; any other input falls through to emit() and
 * UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "map", args = 2)
public class Map2Function extends FormulaNode {

	public Map2Function(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Expression val0 = evaluateArg(args[0]);
		Expression val1 = evaluateArg(args[1]);
		
		Vec from0 = new Vec(0, 0, 0);
		Vec to0 = new Vec(0, 0, 0);
		
		
		// && short-circuits, so the ListValue casts run only after the LIST type check has passed
		// for that value.
		if (val0.getType() == Expression.LIST 
				&& val1.getType() == Expression.LIST 
				&& ((ListValue)val0).isVectorLike()
				&& ((ListValue)val1).isVectorLike()) {
			from0.set(((ListValue)val0).getVec());
			to0.set(((ListValue)val1).getVec());
			
			// The first vector is the source and the second the target, so map(a, A) pairs a with
			// A.
			ComplexMatrix3 res = MatrixUtil.fromVectors(from0, to0);
			return res.toFormula();
		}
		
		
		emit();
		return UNDEF;
	}

}
// end of file
