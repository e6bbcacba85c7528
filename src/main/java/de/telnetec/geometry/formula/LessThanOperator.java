/*
 * Operator < over script values: numbers compare by real part alone, and strings by
 * String.compareTo order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "<", precedence = 300)
public class LessThanOperator extends BinaryComparisonFunction {

    public LessThanOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Imaginary parts are ignored, so 1+5i < 2 is true because only 1 and 2 are compared.
     */
    boolean compareComplex(Complex zero, Complex zero2) {
        return (zero.real < zero2.real);
    }

    boolean compareString(String a, String b) {
        return (a.compareTo(b) < 0);
    }

}
