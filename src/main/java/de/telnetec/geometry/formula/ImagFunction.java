/*
 * Returns the imaginary part of a Values argument through Arithmetic.imaginaryPart. Any other
 * evaluated value is emitted and yields UNDEFINED, and a dirty argument yields UNDEFINED directly.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Arithmetic;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Values;

@CindyScriptFunction(a = "im", b = 1)
public class ImagFunction extends FormulaFunction {
	public ImagFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression arg = evaluateArg(this.args[0]);
		if (arg instanceof Values) {
			return Arithmetic.imaginaryPart(arg);
		} else {
			emit();
			return ComplexConstants.UNDEFINED;
		}
	}
}
