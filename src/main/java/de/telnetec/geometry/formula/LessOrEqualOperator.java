/*
 * Implements <= for numbers by comparing real parts only, and for strings by String.compareTo,
 * which is case-sensitive, so "B" <= "a" holds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(a = "<=", b = 300)
public class LessOrEqualOperator extends BinaryComparisonFunction {
    public LessOrEqualOperator(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    boolean compareComplex(Complex v0, Complex v1) {
        return v0.real <= v1.real;
    }

    @Override
    boolean compareString(String s1, String s2) {
        return s1.compareTo(s2) <= 0;
    }
}
