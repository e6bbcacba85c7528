/*
 * Script function clearconsole: replaces the text held by the compiler's preferences object with
 * an empty string and always returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "clearconsole" })
public class ClearConsoleFunction extends FormulaFunction {
    public ClearConsoleFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        compiler.getPreferences().setText("");
        return ComplexConstants.EMPTY;
    }
}
