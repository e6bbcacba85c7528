/*
 * Prints its argument's display text in the construction's displayFormat through the preferences
 * object's print, with no line break, and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "print", b = 1)
public class PrintFunction extends FormulaNode {
    public PrintFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // A dirty argument first prints "___". Evaluation and printing of the value still follow.
        if (this.args[0].isDirty()) {
            this.compiler.getPreferences().print("___");
        }

        String text = this.evaluateArg(this.args[0]).toDisplayString(this.compiler.getConstruction().displayFormat);
        this.compiler.getPreferences().print(text);
        return ComplexConstants.UNDEFINED;
    }
}
