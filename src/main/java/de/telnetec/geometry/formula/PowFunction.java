/*
 * Raises a number to a numeric power. A base near zero is handled first. Whole real exponents use
 * repeated squaring on a new Complex built from the base, and all other exponents go through
 * logPolarBranch, multiplication and exp. Non-number operands call emit and yield UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "pow", b = 2)
@CindyScriptOperator(a = "^", b = 50)
public class PowFunction extends FormulaNode {
    public PowFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Expression base = this.evaluateArg(this.args[0]);
        Expression exponent = this.evaluateArg(this.args[1]);
        if (base.getType() == Expression.NUMBER && exponent.getType() == Expression.NUMBER) {
            Complex result = new Complex();
            // A base within isApproxZero's tolerance gives 0, and 1 when the exponent is also near
            // zero, so pow(0, 0) is 1.
            if (((Complex)base).isApproxZero()) {
                if (((Complex)exponent).isApproxZero()) {
                    result.setReal(1.0);
                }

                return result;
            } else {
                Complex power = (Complex)exponent;
                // Whole real exponents take the exact multiplication path. Exponents of magnitude
                // 2^31 or more are sent to the general case because the int cast saturates and
                // Math.abs(Integer.MIN_VALUE) stays negative, and remaining would then never
                // reach 0 under >>=.
                if (power.imag == 0.0 && Math.round(power.real) == power.real && Math.abs(power.real) < 2.147483648E9) {
                    result.setReal(1.0);
                    // Exponent 0 with a nonzero base returns the 1 set just above and skips the
                    // loop.
                    if (power.real == 0.0) {
                        return result;
                    } else {
                        // integer exponent: square-and-multiply
                        int remaining = Math.abs((int)power.real);

                        // Each round tests the low bit of remaining. For exponent 5 (binary 101),
                        // result picks up base in round one and base^4 in round three, ending as
                        // base^5.
                        for(Complex square = new Complex((Complex)base); remaining != 0; remaining >>= 1) {
                            if ((remaining & 1) != 0) {
                                result.multiplyBy(square);
                            }

                            // square is updated after the bit test, so in round k it holds base
                            // raised to 2^k.
                            square.multiplyBy(square);
                        }

                        // A negative exponent is computed from its magnitude and then inverted;
                        // for example 2^-3 becomes 2^3 = 8 and then 1/8.
                        if (power.real < 0.0) {
                            result.reciprocal();
                        }

                        return result;
                    }
                } else {
                    // general case: exp(exponent * log(base))
                    result.logPolarBranch((Complex)base);
                    result.multiplyBy((Complex)exponent);
                    // exp reads and writes result itself. For base 4 and exponent 0.5 this gives
                    // exp(0.5 · log 4) = 2.
                    result.exp(result);
                    return result;
                }
            }
        } else {
            this.emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
