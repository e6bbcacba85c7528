package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * The definition a:=b. With a function head f(x,...) on the left, the right side becomes the
 * function's body and the head's variables its parameters. With a variable on the left, the
 * right side is stored unevaluated and computed anew each time the variable is read.
 */
@CindyScriptOperator(symbol = ":=", precedence = 450)
public class DefineOperator extends FormulaFunction {

	private boolean firstCall = true;

	public DefineOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0] instanceof FunctionBase) {
			((FunctionBase) args[0]).define(args[1], firstCall);
			firstCall = false;
		} else if (args[0] instanceof ClockedNode) {
			((ClockedNode) args[0]).assign(args[1]);
		} else {
			emit();
		}
		return ComplexConstants.EMPTY;
	}
}
