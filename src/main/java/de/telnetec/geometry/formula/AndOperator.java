/*
 * Implements both the "and" function and the & operator: the result is true only when both Bool
 * operands are true.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(name = "and", arity = 2)
@CindyScriptOperator(name = "&", priority = 350)
public class AndOperator extends BooleanBinaryFunction {

	public AndOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	boolean compare(Bool a, Bool b) {
		return (a.isTrue() & b.isTrue());
	}

}
