package de.telnetec.geometry.formula;

/**
 * A reference to a script variable: the ClockedNode that the parser and the namespace create.
 */
public class VariableRef extends ClockedNode {

	public VariableRef(CindyScriptCompiler compiler, VariableStack stack) {
		super(compiler, stack);
	}
}
