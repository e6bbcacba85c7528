/*
 * Implements a ::= b, which keeps the right side as an unevaluated formula rather than its value.
 * For a variable on the left, the formula is wrapped in a new UserFunction, every node found by
 * collectNodes is bound to its current value, and the function is assigned to the variable. For a
 * function on the left, its body is defined and those nodes are bound the same way.
 * collectNodesInto reports which outside variables the right side depends on.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * an expression like a ::= b creates a formula with two arguments
 */
@CindyScriptOperator(name = "::=", precedence = 400)
public class SetOperator extends FormulaNode {
	/**
	 * Passed to define; it is true only for the first definition and false for every later
	 * evaluation.
	 */
	boolean firstCall = true;
	Expression result;

	public SetOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}

		// result is the right-side formula itself; evaluate returns it without evaluating it.
		result = args[1];

		if (args[0] instanceof ClockedNode) {
			UserFunction uf = new UserFunction(compiler);
			uf.setBody((Formula) result);
			ArrayList<ClockedNode> clNodes = new ArrayList<ClockedNode>();
			collectNodes(clNodes);

			for (ClockedNode cn : clNodes) {
				uf.bind(cn, cn.evaluate());
			}
			((ClockedNode) args[0]).assign(uf);

		}
		if(args[0].getType() == Expression.FUNCTION && result instanceof Formula){
			FunctionBase f=	(FunctionBase)args[0]; 
			f.define((Formula) result, firstCall);
			firstCall = false;
			ArrayList<ClockedNode> clNodes = new ArrayList<ClockedNode>();
			collectNodes(clNodes);

			for (ClockedNode cn : clNodes) {
				f.getFunction().bind(cn, cn.evaluate());
			}
		}

		return result;
	}

	@Override
	public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> h, ArrayList<Formula> formulas) {
		// Returns h unchanged when either side is dirty, matching the guard in evaluate.
		if (args[0].isDirty() || args[1].isDirty()) {
			return h;
		}
		result = args[1];

		if (args[0] instanceof ClockedNode) {
			// collect all nodes from right side and add to h if not already
			// there
			h.remove((ClockedNode) args[0]);
			ArrayList<ClockedNode> clNodes = new ArrayList<ClockedNode>();
			args[1].collectNodesInto(clNodes, formulas);
			for (ClockedNode cn : clNodes) {
				if (!h.contains(cn)) {
					h.add(cn);
				}
			}
		}
		if(args[0].getType() == Expression.FUNCTION && result instanceof Formula){
		
			ArrayList<ClockedNode> clNodes = new ArrayList<ClockedNode>();
			args[1].collectNodesInto(clNodes, formulas);
			
			// now for a functionBase, filter the nodes by the parameters
			FunctionBase f=	(FunctionBase)args[0]; 
			// Function parameters belong to the body, so they are dropped before merging into h.
			clNodes.removeAll(f.getArguments());
			for (ClockedNode cn : clNodes) {
				if (!h.contains(cn)) {
					h.add(cn);
				}
			}
		}
		
		return h;
	}
	
	@Override
	public String describe() {
		return ".....";
	}

	@Override
	public void printTree(PrintStream out, int level) {
		for (int i = 0; i < level; i++) {
			out.print(" ");
		}
		out.println(simpleName());
		if (args[0].getType() == Expression.FUNCTION) {
			FunctionBase f = (FunctionBase) args[0];
			ArrayList<String> parameters = new ArrayList<String>();
			for (Formula p : f.getArguments()) {
				parameters.add(p.getCode());
			}
			// enter parameters in the environment
			compiler.addVariables(parameters);
			printChild(args[0], out, level + 2);
			printChild(args[1], out, level + 2);
			// parameters are temporary, so we remove them from the environment
			compiler.removeVariables(parameters);
			
		} else {
			printChild(args[0], out, level + 2);
			printChild(args[1], out, level + 2);
		}
	}

}
