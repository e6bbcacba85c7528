/*
 * Switches the compiler's current draw buffer to the layer given by a number, and returns that
 * number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "layer", b = 1)
public class LayerFunction extends FormulaNode {
    public LayerFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        Expression v = args[0].evaluate();
        if (v.getType() == Expression.NUMBER) {
            Complex c = (Complex) v;
            // The cast truncates toward zero, so 2.7 selects 2 and -1.5 selects -1; the imaginary
            // part is ignored.
            compiler.setDrawBufferIndex((int) c.real);
        }
        else {
            emit();
            return ComplexConstants.UNDEFINED;
        }
        return v;
    }   
}
