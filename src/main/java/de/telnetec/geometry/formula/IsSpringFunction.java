/*
 * Fills the isspring result: true only for a line element carrying a Spring animation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "isspring", b = 1)
public class IsSpringFunction extends AbstractBoolFunction {
    public IsSpringFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        // Points, lines with no animation and lines with another animation type all give false.
        if (res.getType() == ELEMENT
            && res instanceof PGLine
            && ((PGLine) res).getAnimation() != null
            && ((PGLine) res).getAnimation() instanceof Spring)
            b.value = true;
        else
            b.value = false;        
    }
}
