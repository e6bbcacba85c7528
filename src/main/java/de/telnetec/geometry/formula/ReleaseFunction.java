/*
 * release(...): reads the last argument's value if it is a ClockedNode, then calls leave on each
 * argument whose type code is 8, and returns that value or UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.PrintStream;

/**
 * releases all variable arguments; returns the value of the last argument
 * if it is a variable
 */
@CindyScriptFunction(name = "release")
public class ReleaseFunction extends FormulaNode {

	public ReleaseFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Object saved;

	@Override
	public Expression evaluate() {

		Expression res = ComplexConstants.UNDEFINED;
		// The value is read before any leave call, so it reflects the state before release.
		Formula lastArg = args[args.length - 1];
		if (lastArg instanceof ClockedNode) {
			res = lastArg.evaluate();
		}

		for (int i = 0; i < args.length; i++) {
			Formula ai = args[i];
			if (ai.getType() == 8) {
				((ClockedNode) ai).leave();
			}
		}

		return res;
	}

	@Override
	public void printTree(PrintStream out, int level) {

	}

	@Override
	public String describe() {
		return ".....";
	}
}
