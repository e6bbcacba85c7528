/*
 * Sets the result to true for a number that isNearlyReal reports as real and whose real part
 * halves to a whole value. For example, 4 and -2 give true, while 3 gives false, and so does
 * 4.0000001, since the halving test has no tolerance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "iseven", b = 1)
public class IsEvenFunction extends AbstractBoolFunction {
	public IsEvenFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	void fill(final Bool result,
			final Expression a0) {
		if (a0.getType() == Expression.NUMBER) {
			Complex c = (Complex) a0;
			result.value = c.isNearlyReal()
					&& Math.floor(c.real / 2) == c.real / 2;
		} else {
			result.value = false;
		}
	}
}
