/*
 * Answers a one-argument yes/no question as a Bool. evaluate starts from false and checks the
 * argument node and then its evaluated value for dirtiness. Only a clean value reaches the
 * subclass's fill, which sets the answer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

public abstract class AbstractBoolFunction extends FormulaNode {
    protected AbstractBoolFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * fill receives the result already set to false and the non-dirty evaluated argument; leaving
     * result.value untouched keeps the answer false.
     */
    abstract void fill(Bool result, Expression value);

    @Override
    public Expression evaluate() {
        Bool result = new Bool();
        result.value = false;
        if (this.args[0].isDirty()) {
            return result;
        } else {
            Expression value = this.args[0].evaluate();
            if (value.isDirty()) {
                return result;
            } else {
                this.fill(result, value);
                return result;
            }
        }
    }
}
