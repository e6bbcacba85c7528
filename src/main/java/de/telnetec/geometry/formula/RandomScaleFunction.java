/*
 * Multiplies each part of its argument by its own factor from nextDouble, so the two parts vary
 * independently. For example, scale 10+2i with factors 0.5 and 0.25 gives 5+0.5i.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(a = "random", b = 1)
public class RandomScaleFunction extends ComplexUnaryFunction {
    public RandomScaleFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    void applyOp(Complex result, Complex scale) {
        // Both factors are drawn on every call, even when one part of scale is 0.
        double realFactor = RandomSource.random.nextDouble();
        double imagFactor = RandomSource.random.nextDouble();
        result.setRect(scale.real * realFactor, scale.imag * imagFactor);
    }
}
