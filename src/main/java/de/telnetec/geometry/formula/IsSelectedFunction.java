/*
 * Fills the isselected result by asking the element itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "isselected", b = 1)
public class IsSelectedFunction extends AbstractBoolFunction {
    public IsSelectedFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        // Any ELEMENT is cast to PGElement and its isSelected flag is copied; numbers, strings and
        // lists give false.
        if (res.getType() == ELEMENT) {
            PGElement el = (PGElement)res;
            b.value = el.isSelected();
        }
        else
            b.value = false;
    }
}
