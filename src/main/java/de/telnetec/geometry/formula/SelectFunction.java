/*
 * Implements "select(list, cond)": binds the shared loop variable to each list element in turn,
 * evaluates the condition, and collects the elements whose condition is boolean true into a new
 * list. A non-list first argument emits and yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

@CindyScriptFunction(name = "select", args = 2)
public class SelectFunction extends FormulaFunction {

	public SelectFunction(CindyScriptCompiler compiler) {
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

			// enter and leave bracket the loop, so the loop variable's binding lasts only for this
			// call.
			compiler.symbols.loopVariable.enter();
			// An abort stops the scan early, and the partly filled list is still returned.
			for (int i = 0; i < in.size() && !checkAborted(); i++) {
				Expression e = in.get(i);

				compiler.symbols.loopVariable.assign(e);

				Expression cond = args[1].evaluate();

				// A non-boolean condition result drops the element, just as false does.
				if (cond.getType() == Expression.BOOLEAN && ((Bool) cond).value)
					out.add(e);

			}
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
		// The loop variable is bound only inside evaluate, so it is taken out of the collected
		// nodes.
		nodes.remove(compiler.symbols.loopVariable);
		return nodes;
	}

}
