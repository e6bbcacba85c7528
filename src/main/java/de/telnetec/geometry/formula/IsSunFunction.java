/*
 * Fills the issun result: true only for a point element whose animation is a Sun.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "issun", b = 1)
public class IsSunFunction extends AbstractBoolFunction {
    public IsSunFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        // Points with no animation or a different one, lines and non-elements all give false.
        if (res.getType() == ELEMENT
            && res instanceof PGPoint
            && ((PGPoint) res).getAnimation() != null
            && ((PGPoint) res).getAnimation() instanceof Sun)
            b.value = true;
        else
            b.value = false;        
    }
}
