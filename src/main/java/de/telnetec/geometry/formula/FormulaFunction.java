package de.telnetec.geometry.formula;

/**
 * A built-in function node; the same node as FormulaNode, under the name the function classes
 * extend.
 */
public class FormulaFunction extends FormulaNode {

	public FormulaFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
}
