/*
 * Turns a complex number into a two-component vector built from its real and imaginary parts; for
 * example 3+4i gives a vector with components 3 and 4. Any other type calls emit and yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(a = "gauss", b = 1)
public class GaussFunction extends FormulaNode {
    public GaussFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * A single Vec2 is reused by every evaluation of this node, and each call overwrites it before
     * toFormula builds the returned value.
     */
    private Vec2 vector = new Vec2();

    @Override
    public Expression evaluate() {
        Expression value = this.args[0].evaluate();
        if (value.getType() == Expression.NUMBER) {
            Complex number = (Complex)value;
            this.vector.setReals(number.real, number.imag);
            return this.vector.toFormula();
        } else {
            this.emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
