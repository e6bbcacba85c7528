/*
 * Fills the isinteger result: true only for a nearly real number whose real part has no fractional
 * part.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;

@CindyScriptFunction(a = "isinteger", b = 1)
public class IsIntegerFunction extends AbstractBoolFunction {
    public IsIntegerFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        if (res.getType() == NUMBER) {
            Complex c = (Complex) res;
            // Example: 4 + 0i passes both tests, 4.5 fails at floor, and 4 + 2i fails
            // isNearlyReal.
            b.value = c.isNearlyReal() && (Math.floor(c.real) == c.real);
        }
        else
            b.value = false;
    }
}
