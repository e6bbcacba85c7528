/*
 * Takes no arguments and returns a new Bool whose value comes from nextBoolean on the shared
 * RandomSource.random generator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "randombool")
public class RandomBoolFunction extends FormulaNode {
    public RandomBoolFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        Bool result = new Bool();
        result.value = RandomSource.random.nextBoolean();
        return result;
    }
}
