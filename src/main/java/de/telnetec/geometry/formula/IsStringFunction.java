/*
 * Fills the isstring result with a single type-code test: any value whose type is STRING gives
 * true, and everything else gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(a = "isstring", b = 1)
public class IsStringFunction extends AbstractBoolFunction {
    public IsStringFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        b.value = res.getType() == STRING;
    }
}
