/*
 * Implements the eight-argument CindyScript "map". All eight arguments are evaluated and must each
 * be a vector-like list. They are split into four source vectors and four target vectors. These
 * are passed as interleaved pairs to MatrixUtil.fromVectors, and the resulting ComplexMatrix3 is
 * returned as a formula. When any argument fails the check, the call yields emit() and UNDEF
 * instead.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "map", args = 8)
public class Map8Function extends FormulaNode {

	public Map8Function(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Expression val0 = evaluateArg(args[0]);
		Expression val1 = evaluateArg(args[1]);
		Expression val2 = evaluateArg(args[2]);
		Expression val3 = evaluateArg(args[3]);
		Expression val4 = evaluateArg(args[4]);
		Expression val5 = evaluateArg(args[5]);
		Expression val6 = evaluateArg(args[6]);
		Expression val7 = evaluateArg(args[7]);
		
		// The vectors are filled in place by set() below. They are only read if the check
		// succeeds.
		Vec from0 = new Vec(0, 0, 0);
		Vec from1 = new Vec(0, 0, 0);
		Vec from2 = new Vec(0, 0, 0);
		
		Vec to0 = new Vec(0, 0, 0);
		Vec to1 = new Vec(0, 0, 0);
		Vec to2 = new Vec(0, 0, 0);
		
		Vec to3 = new Vec(0, 0, 0);
		Vec from3 = new Vec(0, 0, 0);
		
		// The whole chain must hold. The eight LIST checks come before any cast, so a non-list
		// never reaches a ListValue cast.
		if (val0.getType() == Expression.LIST 
				&& val1.getType() == Expression.LIST 
				&& val2.getType() == Expression.LIST
				&& val3.getType() == Expression.LIST
				&& val4.getType() == Expression.LIST
				&& val5.getType() == Expression.LIST
				&& val6.getType() == Expression.LIST
				&& val7.getType() == Expression.LIST
				&& ((ListValue)val0).isVectorLike()
				&& ((ListValue)val1).isVectorLike()
				&& ((ListValue)val2).isVectorLike()
				&& ((ListValue)val3).isVectorLike()
				&& ((ListValue)val4).isVectorLike()
				&& ((ListValue)val5).isVectorLike()
				&& ((ListValue)val6).isVectorLike()
				&& ((ListValue)val7).isVectorLike()) {
			// Args 0 to 3 are sources and args 4 to 7 are targets, so arg k pairs with arg k+4.
			// For example, map(a, b, c, d, A, B, C, D) pairs a with A through d with D.
			from0.set(((ListValue)val0).getVec());
			to0.set(((ListValue)val4).getVec());
			from1.set(((ListValue)val1).getVec());
			to1.set(((ListValue)val5).getVec());
			from2.set(((ListValue)val2).getVec());
			to2.set(((ListValue)val6).getVec());
			from3.set(((ListValue)val3).getVec());
			to3.set(((ListValue)val7).getVec());

			// The argument order is from0, to0, from1, to1, and so on; swapping source and target
			// in any pair changes the mapping built.
			ComplexMatrix3 res = MatrixUtil.fromVectors(from0, to0, from1, to1, from2, to2, from3, to3);
			return res.toFormula();
		}
		
		
		emit();
		return UNDEF;
	}

}
// end of file
