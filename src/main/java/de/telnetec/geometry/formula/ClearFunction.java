/*
 * Script function clear with no arguments: wipes every symbol in the compiler's symbol table and
 * returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "clear" })
public class ClearFunction extends FormulaFunction {
    public ClearFunction(CindyScriptCompiler env) {
        super(env);
    }

    Expression target;

    @Override
    public Expression evaluate() {
			compiler.symbols.clearAll();
			return ComplexConstants.EMPTY;
    }
}
