/*
 * Implements "select(list, var, cond)": like the two-argument form, but the second argument is the
 * variable to bind; it must report type 8 and is then cast to ClockedNode. Each element of the
 * evaluated list is assigned to it before the condition is evaluated, and elements whose condition
 * is a nonzero boolean are kept in order. The variable is removed from both node collections,
 * since it is bound only within the loop.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

@CindyScriptFunction(name = "select", args = 3)
public class SelectWithIndexFunction extends FormulaFunction {

	public SelectWithIndexFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.EMPTY;

		// Only the list is checked for dirtiness; the condition is evaluated afresh for each
		// element.
		ListValue list = args[0].evaluate().toFormula();

		if (list.getType() == Expression.LIST
				&& args[1].getType() == 8) {

			ClockedNode iter = (ClockedNode) args[1];
			ListValue res = new ListValue();
			res.clear();
			iter.enter();
			// Unlike the two-argument form, this loop does not check for aborts.
			for (Expression e : list) {
				iter.assign(e);

				Expression cond = args[2].evaluate();
				if (cond.getType() == Expression.BOOLEAN && cond.isNonZero()) {
					res.add(e);
				}
			}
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
		super.collectNodesInto(nodes, computeFirst);
		if (args[1] instanceof ClockedNode)
			nodes.remove(args[1]);
		return nodes;
	}

	@Override
	public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> result) {
		super.identityNodes(result);
		if (args[1] instanceof ClockedNode)
			result.remove(args[1]);
		return result;
	}
}
