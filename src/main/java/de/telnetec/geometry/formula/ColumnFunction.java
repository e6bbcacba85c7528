/*
 * Script function column: takes a list and a number and returns the list's column at that index.
 * Other argument types are reported through emit and give EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "column" }, arity = 2)
public class ColumnFunction extends FormulaFunction {
    public ColumnFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        // Only the list argument is resolved; the index is used as evaluated.
        Expression m = this.args[0].evaluate().resolve();
        Expression v = this.args[1].evaluate();
        if (m.getType() == Expression.LIST && v.getType() == Expression.NUMBER) {
            // The index is truncated by the int cast, so 2.9 selects the same column as 2.
            int num = (int)((Complex)v).real;
            return ((ListValue)m).column(num);
        } else {
            this.emit();
            return ComplexConstants.EMPTY;
        }
    }
}
