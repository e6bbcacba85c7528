/*
 * Returns the real part of its argument through MathOps.realPart, for any non-dirty value that is
 * a Values instance. Anything else calls emit and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.MathOps;
import de.telnetec.math.Values;

@CindyScriptFunction(a = "re", b = 1)
public class RealPartFunction extends FormulaNode {
    public RealPartFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Expression value = this.evaluateArg(this.args[0]);
        // Dirtiness is tested on the value evaluateArg returns, not on the argument node as in the
        // print functions.
        if (!value.isDirty() && value instanceof Values) {
            return MathOps.realPart(value);
        } else {
            this.emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
