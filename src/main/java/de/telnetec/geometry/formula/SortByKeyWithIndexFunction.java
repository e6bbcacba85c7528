/*
 * Implements "sort(list, var, key)": binds the variable in args[1] to each element, evaluates the
 * key expression in args[2], and returns the non-dirty elements sorted by a comparator built from
 * those keys. The variable is entered before and left after the key loop, and it is removed from
 * both node collections. A dirty argument or a non-list yields EMPTY, the latter after an emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

@CindyScriptFunction(name = "sort", args = 3)
public class SortByKeyWithIndexFunction extends FormulaFunction {
	/**
	 * Protected and cleared on every call; entries are matched by equals, so equal elements share
	 * one key.
	 */
	protected final Hashtable<Expression, Expression> sortKeys = new Hashtable<Expression, Expression>();

	public SortByKeyWithIndexFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty() || args[2].isDirty())
			return ComplexConstants.EMPTY;
		

		// The variable is cast to ClockedNode without a type check, so args[1] must be one
		// whenever the list branch runs.
		Formula ref = args[1];

		Expression v1 = args[0].evaluate().toFormula();

		if (v1.getType() == Expression.LIST) {
			ListValue in = (ListValue) v1;

			ListValue out = new ListValue();
		
			((ClockedNode) ref).enter();

			sortKeys.clear();
			for (Expression e : in) {
				((ClockedNode) ref).assign(e);
				Expression key = args[2].evaluate().copyTyped();
				if (!e.isDirty()) {
					sortKeys.put(e, key);
					out.add(e);
				}
			}
			((ClockedNode) ref).leave();
			// Unlike the two-argument form, sorting happens after the variable has been left.
			Collections.sort(out, FormulaUtil.comparatorFor(sortKeys));

			return out;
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
