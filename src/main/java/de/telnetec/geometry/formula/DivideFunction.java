/*
 * Divides a number by a number, or each entry of a list by a number, after evaluating both
 * arguments through evaluateArg. A zero divisor is reported with reportError, but a value is still
 * returned. Any other pair of types calls emit and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "div", b = 2)
@CindyScriptOperator(a = "/", b = 100)
public class DivideFunction extends FormulaNode {
    public DivideFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Expression dividend = this.evaluateArg(this.args[0]);
        Expression divisor = this.evaluateArg(this.args[1]);
        if (dividend.getType() == Expression.NUMBER && divisor.getType() == Expression.NUMBER) {
            if (((Complex)divisor).isZero()) {
                this.reportError("Division by zero!");
                // 0/0 gives NAN, and any nonzero dividend over zero gives INFINITY; for example
                // 3/0 reports the error and returns INFINITY.
                if (((Complex)dividend).isZero()) {
                    return Complex.NAN;
                }

                return Complex.INFINITY;
            } else {
                // The quotient is written into a Complex created for this call rather than into
                // either operand.
                Complex quotient = new Complex();
                quotient.quotientOf((Complex)dividend, (Complex)divisor);
                return quotient;
            }
        } else if (dividend.getType() == Expression.LIST && divisor.getType() == Expression.NUMBER) {
            // For a list the zero divisor is only reported; divideBy still runs with that divisor.
            if (((Complex)divisor).isZero()) {
                this.reportError("Division by zero!");
            }

            // divideBy works on what copyTyped returns, not on the evaluated dividend object
            // itself.
            ListValue list = (ListValue)dividend.copyTyped();
            list.divideBy((Complex)divisor);
            return list;
        } else {
            // Reached for every other pairing, such as number over list or list over list.
            this.emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
