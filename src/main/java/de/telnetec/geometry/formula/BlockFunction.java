package de.telnetec.geometry.formula;

/**
 * A node that stands for a block of script code; eval hands its options on to it instead of
 * binding them as variables.
 */
public abstract class BlockFunction extends FormulaFunction {

	protected BlockFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
}
