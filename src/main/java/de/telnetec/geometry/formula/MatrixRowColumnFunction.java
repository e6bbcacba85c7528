/*
 * Script function matrixrowcolumn: for a list that getColumnCount accepts, returns [rows,
 * columns], with rows taken from the list size. A column count of -1 yields UNDEFINED. A non-list
 * calls emit and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "matrixrowcolumn", arity = 1)
public class MatrixRowColumnFunction extends FormulaFunction {
    public MatrixRowColumnFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        if (args[0].isDirty())
            return ComplexConstants.UNDEFINED;
        Expression a = args[0].evaluate().toFormula();
        if (a.getType() == Expression.LIST) {
            ListValue l = (ListValue) a;
            Bool reply = new Bool();
            int n = l.getColumnCount();
            if (n == -1)
                return ComplexConstants.UNDEFINED;
            else {
                ListValue result = new ListValue();
                // A list of 3 rows with 2 entries each gives [3, 2].
                result.add(new Complex(l.size()));
                result.add(new Complex(n));
                return result;
            }
        } else {
            emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
