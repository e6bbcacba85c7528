/*
 * Writes an empty line through the preferences object's println, takes no arguments, and yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "println")
public class PrintlnEmptyFunction extends FormulaNode {
    public PrintlnEmptyFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        this.compiler.getPreferences().println("");
        return ComplexConstants.UNDEFINED;
    }
}
