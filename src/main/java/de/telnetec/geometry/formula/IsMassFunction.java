/*
 * Fills the ismass result: true only for a point element whose attached animation is a Mass.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;

@CindyScriptFunction(a = "ismass", b = 1)
public class IsMassFunction extends AbstractBoolFunction {
    public IsMassFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        // A point with no animation, or with another kind of animation, gives false, and so do
        // lines and non-elements.
        if (res.getType() == ELEMENT
            && res instanceof PGPoint
            && ((PGPoint) res).getAnimation() != null
            && ((PGPoint) res).getAnimation() instanceof Mass)
            b.value = true;
        else
            b.value = false;        
    }
}
