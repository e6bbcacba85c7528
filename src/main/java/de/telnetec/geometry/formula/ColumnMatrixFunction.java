/*
 * Script function columnmatrix: converts a list into its column-matrix form and returns the result
 * of copyTyped on that form. A dirty argument returns EMPTY quietly, and a non-list is reported
 * through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "columnmatrix" }, arity = 1)
public class ColumnMatrixFunction extends FormulaFunction {
    public ColumnMatrixFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        if (this.args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        } else {
            Expression m = this.args[0].evaluate().resolve();
            if (m.getType() == Expression.LIST) {
                return ((ListValue)m).toColumnMatrix().copyTyped();
            } else {
                this.emit();
                return ComplexConstants.EMPTY;
            }
        }
    }
}
