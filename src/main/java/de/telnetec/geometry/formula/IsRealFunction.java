/*
 * Fills the isreal result by delegating to isNearlyReal for numbers. Every non-number, including a
 * list of numbers, gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;

@CindyScriptFunction(a = "isreal", b = 1)
public class IsRealFunction extends AbstractBoolFunction {
    public IsRealFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        if (res.getType() == NUMBER) 
            b.value = ((Complex)res).isNearlyReal();
        else
            b.value = false;
    }
}
