package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * Base class for one-argument functions of a number. Subclasses fill in a new result from the
 * evaluated argument; any other argument type is reported and gives UNDEFINED.
 */
public abstract class ComplexUnaryFunction extends FormulaFunction {

	protected ComplexUnaryFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	abstract void applyOp(Complex result, Complex arg);

	@Override
	public Expression evaluate() {
		Expression value = evaluateArg(args[0]);
		if (value.getType() == Expression.NUMBER) {
			Complex result = new Complex();
			applyOp(result, (Complex) value);
			return result;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
