/*
 * Builds a new list with the first argument in front of the entries of the second. The argument
 * nodes are checked for dirtiness first. A dirty list node yields UNDEFINED, and a dirty element
 * node returns the second argument's value as evaluated. A second value that is not a LIST after
 * toFormula calls emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "prepend", b = 2)
@CindyScriptOperator(a = "<:", b = 370)
public class PrependFunction extends FormulaNode {
    public PrependFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        if (this.args[0].isDirty() && this.args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        } else if (this.args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        } else if (this.args[0].isDirty()) {
            // With only the element dirty, nothing is prepended, and the evaluated second argument
            // comes back as it is, whatever its type.
            return this.args[1].evaluate();
        } else {
            Expression element = this.args[0].evaluate();
            // toFormula is applied before the LIST test, so only its result decides whether the
            // value counts as a list.
            Expression list = this.args[1].evaluate().toFormula();
            if (list.getType() == Expression.LIST) {
                ListValue result = new ListValue();
                // The element goes in first and the source entries follow in order, so prepend(0,
                // [1, 2]) gives [0, 1, 2]. Only size and get are called on the source.
                result.add(element);
                ListValue source = (ListValue)list;

                for(int i = 0; i < source.size(); ++i) {
                    result.add(source.get(i));
                }

                return result;
            } else {
                this.emit();
                return ComplexConstants.UNDEFINED;
            }
        }
    }
}
