/*
 * Script functions clrscr and clearlayer, two names for one action: they empty the compiler's draw
 * buffer and return EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "clrscr", "clearlayer" })
public class ClearLayerFunction extends FormulaFunction {
    public ClearLayerFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        compiler.getDrawBuffer().clear();
        return ComplexConstants.EMPTY;
    }
}
