/*
 * Implements the argument-less "threaddump", which prints the current thread's stack trace to
 * standard error via Thread.dumpStack and returns UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "threaddump")
public class ThreadDumpFunction extends FormulaNode {

	public ThreadDumpFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Thread.dumpStack();
		return UNDEF;
	}

}
// end of file
