/*
 * Fills the ispoint result: true only when the argument is an element of class PGPoint. Everything
 * else gives false, including lines and plain coordinate lists.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "ispoint", b = 1)
public class IsPointFunction extends AbstractBoolFunction {
    public IsPointFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        b.value = 
            res.getType() == ELEMENT
            && res instanceof PGPoint;
    }
}
