/*
 * Implements ">=". Numbers are compared by their real parts only, so 2+5i >= 2 is true. Strings
 * are compared by compareTo, so "apple" >= "Apple" is true, since 'a' sorts after 'A'.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(symbol = ">=", precedence = 300)
public class GreaterEqualOperator2 extends BinaryComparisonFunction {
    public GreaterEqualOperator2(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    boolean compareComplex(Complex a, Complex b) {
        return a.real>=b.real;
    }

    @Override
    boolean compareString(String x, String y) {
        return x.compareTo(y)>=0;
    }
}
