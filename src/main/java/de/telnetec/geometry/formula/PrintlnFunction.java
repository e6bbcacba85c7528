/*
 * Prints its argument's display text in the construction's displayFormat, followed by a line
 * break, through the preferences object, and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "println", b = 1)
public class PrintlnFunction extends FormulaNode {
    public PrintlnFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // Unlike print, a dirty argument prints "___" instead of the value, and the argument is
        // then not evaluated at all.
        if (this.args[0].isDirty()) {
            this.compiler.getPreferences().println("___");
        } else {
            this.compiler.getPreferences().println(this.evaluateArg(this.args[0]).toDisplayString(this.compiler.getConstruction().displayFormat));
        }

        return ComplexConstants.UNDEFINED;
    }
}
