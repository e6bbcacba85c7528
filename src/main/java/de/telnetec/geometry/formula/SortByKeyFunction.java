/*
 * Implements "sort(list, key)": evaluates the key expression once per element with the shared loop
 * variable bound to it, then returns the elements ordered by a comparator that
 * FormulaUtil.comparatorFor builds from those keys. Dirty elements are left out of the result. The
 * key table is an instance field, cleared at the start of every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

@CindyScriptFunction(name = "sort", args = 2)
public class SortByKeyFunction extends FormulaFunction {

	/**
	 * Hashtable matches entries by equals, so elements equal to each other share one entry and the
	 * key computed last wins.
	 */
	private final Hashtable<Expression, Expression> sortKeys = new Hashtable<Expression, Expression>();

	public SortByKeyFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty())
			return ComplexConstants.EMPTY;

		Expression v1 = args[0].evaluate().toFormula();

		if (v1.getType() == Expression.LIST) {
			ListValue in = (ListValue) v1;

			ListValue out = new ListValue();

			compiler.symbols.loopVariable.enter();

			sortKeys.clear();
			for (Expression e : in) {
				compiler.symbols.loopVariable.assign(e);
				// Each key is stored through copyTyped before the next element is bound.
				Expression key = args[1].evaluate().copyTyped();
				if (!e.isDirty()) {
					sortKeys.put(e, key);
					out.add(e);
				}
			}
			Collections.sort(out, FormulaUtil.comparatorFor(sortKeys));

			// The loop variable is left only after sorting has finished.
			compiler.symbols.loopVariable.leave();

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
		nodes.remove(compiler.symbols.loopVariable);
		return nodes;
	}
}
