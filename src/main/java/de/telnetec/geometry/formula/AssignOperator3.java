/*
 * Implements the `:=_` operator. Evaluating it defines the left operand when that operand is a
 * function, and it always yields the empty value. Dependency collection drops the left side from
 * the collected nodes. For a function definition it also adds the body's nodes, except the
 * function's own parameters. Printing a function definition pushes the parameter names onto the
 * compiler's variable stack while both children print, then pops them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.PrintStream;
import java.util.ArrayList;

@CindyScriptOperator(name = ":=_", precedence = 400)
// if the left side is a function, it is defined; returns the empty value.
public class AssignOperator3 extends FormulaFunction {

	public AssignOperator3(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].getType() == Expression.FUNCTION) {
			((FunctionBase) args[0]).define();
		}

		return ComplexConstants.EMPTY;
	}

	@Override
	public ArrayList<ClockedNode> collectNodesInto(final ArrayList<ClockedNode> result, final ArrayList<Formula> tried) {
		// A dirty operand stops collection, and the list comes back unchanged.
		if (args[0].isDirty() || args[1].isDirty()) {
			return result;
		}
		final Formula init = args[1];

		if (args[0] instanceof ClockedNode) {
			result.remove(args[0]);
		}

		if (args[0].getType() == Expression.FUNCTION && init instanceof Formula) {
			final ArrayList<ClockedNode> sub = new ArrayList<ClockedNode>(5);
			args[1].collectNodesInto(sub, tried);
			final FunctionBase f = (FunctionBase) args[0];
			// Parameters are bound inside the body, so they are not outside dependencies; e.g.
			// body nodes [x, a] with parameter x leave only a.
			sub.removeAll(f.getArguments());
			for (final ClockedNode c : sub) {
				// Nodes already present are skipped, so the result gains no duplicates.
				if (!result.contains(c)) {
					result.add(c);
				}
			}
		}

		return result;
	}

	@Override
	public String describe() {
		return ".....";
	}

	@Override
	public void printTree(final PrintStream out, final int level) {
		for (int i = 0; i < level; i++) {
			out.print(" ");
		}
		out.println(simpleName());
		if ((args[0]).getType() == Expression.FUNCTION) {
			final FunctionBase f = (FunctionBase) args[0];

			final ArrayList<String> vars = new ArrayList<String>();
			for (final Formula arg : f.getArguments()) {
				vars.add(arg.getCode());
			}
			// Push first and pop last, so the parameter names are on the variable stack only while
			// the two children print.
			compiler.pushVariables(vars);
			printChild(args[0], out, level + 2);
			printChild(args[1], out, level + 2);
			compiler.popVariables(vars);
		} else {
			printChild(args[0], out, level + 2);
			printChild(args[1], out, level + 2);
		}
	}
}
