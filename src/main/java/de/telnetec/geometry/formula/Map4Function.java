/*
 * Implements the four-argument CindyScript "map". All four arguments are evaluated and must each
 * be a vector-like list. Their vectors are regrouped into two source/target pairs and passed,
 * interleaved, to MatrixUtil.fromVectors, whose ComplexMatrix3 comes back as a formula. If any
 * argument fails the check, nothing is built and the call yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "map", args = 4)
public class Map4Function extends FormulaNode {

	public Map4Function(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Expression val0 = evaluateArg(args[0]);
		Expression val1 = evaluateArg(args[1]);
		Expression val2 = evaluateArg(args[2]);
		Expression val3 = evaluateArg(args[3]);
		
		Vec from0 = new Vec(0, 0, 0);
		Vec to0 = new Vec(0, 0, 0);
		Vec from1 = new Vec(0, 0, 0);
		Vec to1 = new Vec(0, 0, 0);
		
		// One argument that is not a list, or not vector-like, sends the whole call to the
		// fallback below.
		if (val0.getType() == Expression.LIST 
				&& val1.getType() == Expression.LIST 
				&& val2.getType() == Expression.LIST
				&& val3.getType() == Expression.LIST
				&& ((ListValue)val0).isVectorLike()
				&& ((ListValue)val1).isVectorLike()
				&& ((ListValue)val2).isVectorLike()
				&& ((ListValue)val3).isVectorLike()) {
			// Sources come first and targets second: args 0 and 1 are from0 and from1, args 2 and
			// 3 are to0 and to1. So map(a, b, A, B) pairs a with A and b with B.
			from0.set(((ListValue)val0).getVec());
			to0.set(((ListValue)val2).getVec());
			from1.set(((ListValue)val1).getVec());
			to1.set(((ListValue)val3).getVec());
			// The pairs are passed interleaved as (from, to), not in argument order.
			ComplexMatrix3 res = MatrixUtil.fromVectors(from0, to0, from1, to1);
			return res.toFormula();
		}
		
		
		emit();
		return UNDEF;
	}

}
// end of file
