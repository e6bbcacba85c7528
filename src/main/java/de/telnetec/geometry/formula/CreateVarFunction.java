/*
 * Script function that enters its single argument when that argument reports type 8, and always
 * returns UNDEFINED. printTree also registers the argument's code with the compiler.
 */
package de.telnetec.geometry.formula;

import java.io.PrintStream;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "createvar", b = 1)
public class CreateVarFunction extends FormulaNode {
	public CreateVarFunction(final CindyScriptCompiler _compiler) {
		super(_compiler);
	}

	Object value;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		// type 8: variable reference
		if (args[0].getType() == 8) {
			((VariableRef) args[0]).enter();
		}
		return ComplexConstants.UNDEFINED;

	}

	@Override
	public void printTree(final PrintStream out, final int padding) {
		for (int i = 0; i < padding; i++)
			out.print(" ");
		out.println(simpleName());
		// The registration happens each time the tree is printed.
		compiler.registerCode(args[0].getCode());
		printChild(args[0], out, padding + 2);
	}

	@Override
	public String describe() {
		String res;
		// Always returns the same fixed placeholder string.
		res = ".....";
		return res;
	}

}
