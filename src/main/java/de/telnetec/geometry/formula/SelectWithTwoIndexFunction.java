/*
 * Implements "select(list, var, index, cond)": binds the second argument to each element and the
 * third to that element's 1-based position, then keeps the elements whose condition is a nonzero
 * boolean. It inherits from the three-argument form for node handling only; evaluate is replaced
 * entirely.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

@CindyScriptFunction(name = "select", args = 4)
public class SelectWithTwoIndexFunction extends SelectWithIndexFunction {

	public SelectWithTwoIndexFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.EMPTY;

		ListValue list = args[0].evaluate().toFormula();

		if (list.getType() == Expression.LIST
				&& args[1].getType() == 8
				&& args[2].getType() == 8) {

			ClockedNode jter = (ClockedNode) args[1];
			ClockedNode iter = (ClockedNode) args[2];
			Formula cond1 = args[3];
			ListValue res = new ListValue();
			res.clear();
			// Both variables are entered before the loop and left after it, so each binding lasts
			// only for this call.
			jter.enter();
			iter.enter();
			// Counting starts at 1, so for [a, b, c] the index variable takes 1, 2 and 3.
			int i = 1;
			for (Expression e : list) {
				jter.assign(e);
				iter.assignInt(i);
				Expression cond = cond1.evaluate();
				if (cond.getType() == Expression.BOOLEAN && cond.isNonZero()) {
					res.add(e);
				}
				i++;
			}
			jter.leave();
			iter.leave();
			return res;
		} else {
			emit();
		}

		return ComplexConstants.EMPTY;
	}

	@Override
	public ArrayList<ClockedNode> collectNodesInto(
			ArrayList<ClockedNode> nodes, ArrayList<Formula> computeFirst) {
		// The superclass call already removes args[1], the element variable; this also removes the
		// index variable, so neither appears in the collected nodes.
		super.collectNodesInto(nodes, computeFirst);
		if (args[2] instanceof ClockedNode)
			nodes.remove(args[2]);
		return nodes;
	}

	@Override
	public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> result) {
		// As above for identity nodes: super removes args[1] and this removes args[2].
		super.identityNodes(result);
		if (args[2] instanceof ClockedNode)
			result.remove(args[2]);
		return result;
	}
}
