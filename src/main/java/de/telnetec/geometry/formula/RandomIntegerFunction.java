/*
 * Draws a random complex integer, with each part of the result bounded by the same part of the
 * argument. A part comes from nextInt of the truncated bound, or stays 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(a = {"randominteger", "randomint"}, b = 1)
public class RandomIntegerFunction extends ComplexUnaryFunction {
    public RandomIntegerFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    void applyOp(Complex result, Complex bound) {
        double realPart = 0.0D;
        double imagPart = 0.0D;
        // Parts are truncated by the int cast, and a bound that truncates to 0 or below leaves
        // that part at 0. For example, bound 5.7+0i draws the real part from nextInt(5) and keeps
        // the imaginary part 0.
        if ((int)bound.real > 0) {
            realPart = (double)RandomSource.random.nextInt((int)bound.real);
        }

        if ((int)bound.imag > 0) {
            imagPart = (double)RandomSource.random.nextInt((int)bound.imag);
        }

        result.setRect(realPart, imagPart);
    }
}
