/*
 * Returns the construction's last key as a new script string on each evaluation, and takes no
 * arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(a = "key")
public class KeyFunction extends FormulaNode {
    public KeyFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        return new StringFormula(compiler, compiler.getConstruction().lastKey);
    }
}
