/*
 * Fills the isline result: true only when the argument is an element that is a PGLine, and false
 * for numbers, lists, strings and other elements.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "isline", b = 1)
public class IsLineFunction extends AbstractBoolFunction {
    public IsLineFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        if (res.getType() == ELEMENT
            && res instanceof PGLine)
            b.value = true;
        else
            b.value = false;        
    }
}
