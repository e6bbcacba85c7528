/*
 * Takes no arguments and returns a new Complex whose real part comes from
 * RandomSource.random.nextDouble and whose imaginary part is 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "random")
public class RandomFunction extends FormulaNode {
    public RandomFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Complex result = new Complex();
        result.setRect(RandomSource.random.nextDouble(), 0.0D);
        return result;
    }
}
