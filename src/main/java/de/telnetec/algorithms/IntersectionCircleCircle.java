package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * The two points where two circles meet: those where the first circle meets their radical axis.
 */
@Load
public class IntersectionCircleCircle extends IntersectionConicLine {

    @Override
    public void setOutputs(PGElement[] outputs) {
        this.outputs = outputs.clone();
    }

    @Override
    protected Vec line() {
        return Homogeneous.radicalAxis(new Vec(), ((PGConic) outputs[0]).matrix, ((PGConic) outputs[1]).matrix);
    }

    /** Two circles: other conics go to IntersectionConicConic, as PointConstructor parts them. */
    @Override
    public boolean accepts(ElementCollection selection) {
        PGElement[] pair = Homogeneous.match(selection, PGConic.class, PGConic.class);
        return pair != null && ((PGConic) pair[0]).euclideanDisplay && ((PGConic) pair[1]).euclideanDisplay;
    }
}
