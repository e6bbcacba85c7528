/*
 * removevar(x): for a variable argument (type code 8), returns its current value and then calls
 * leave on it; any other argument gives UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.PrintStream;

/**
 * e.g. removevar(x)
 */
@CindyScriptFunction(name = "removevar", argCount = 1)
public class RemoveVarFunction extends FormulaNode {

	public RemoveVarFunction(CindyScriptCompiler compiler) {
		super(compiler);

	}

	Object saved;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		if (args[0].getType() != 8)
			return ComplexConstants.UNDEFINED;
			
			Expression res = args[0].evaluate();
			((ClockedNode) args[0]).leave();
			
		
		
		return res;
	}

	@Override
	public String describe() {
		return ".....";
	}

	@Override
	public void printTree(PrintStream out, int level){

		for (int i=0; i<level; i++) out.print(" ");
		out.println(simpleName());
		printChild(args[0], out, level+2);
		// Printing the tree also calls compiler.removeVariable with the argument's code, so this
		// method has an effect beyond output.
		compiler.removeVariable( args[0].getCode());

	}
}
