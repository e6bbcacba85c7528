/*
 * Implements the shared evaluation for two-argument comparisons, so that subclasses only supply
 * compareComplex and compareString. Both arguments are evaluated first. Two numbers are compared
 * only when both are nearly real, and two strings are always compared. Any other pairing yields
 * EMPTY rather than a Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public abstract class BinaryComparisonFunction extends FormulaFunction {
    protected BinaryComparisonFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        Expression ir1 = this.args[0].evaluate();
        Expression ir2 = this.args[1].evaluate();
        Bool result;
        // A pair of numbers where either one has a significant imaginary part skips this branch
        // and falls through to return EMPTY.
        if (ir1.getType() == Expression.NUMBER && ir2.getType() == Expression.NUMBER) {
            result = new Bool();
            Complex r1 = (Complex)ir1;
            Complex r2 = (Complex)ir2;
            if (r1.isNearlyReal() && r2.isNearlyReal()) {
                result.assignValue(this.compareComplex(r1, r2));
                return result;
            }
        } else if (ir1.getType() == Expression.STRING && ir2.getType() == Expression.STRING) {
            result = new Bool();
            // The raw text fields are passed in, so the subclass decides whether the comparison is
            // lexical, equality, or something else.
            result.assignValue(this.compareString(((StringFormula)ir1).text, ((StringFormula)ir2).text));
            return result;
        }

        return ComplexConstants.EMPTY;
    }

    /**
     * Called only when both numbers pass isNearlyReal, so implementations can compare the real
     * parts.
     */
    abstract boolean compareComplex(Complex first, Complex second);

    abstract boolean compareString(String first, String second);
}
