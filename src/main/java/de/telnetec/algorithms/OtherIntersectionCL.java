package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The second point where a line meets a conic, when a first one is already known: the arguments
 * are the conic, the line and the known point.
 */
@Load
public class OtherIntersectionCL extends IntersectionConicLine {

    @Override
    public void setOutputs(PGElement[] outputs) {
        this.outputs = outputs.clone();
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** Of the two solutions, the one farther from the known point. */
    @Override
    protected void setPoints(Vec first, Vec second) {
        Vec known = new Vec(((PGPoint) outputs[2]).coords).normalizeMax();
        boolean firstIsKnown = new Vec(first).normalizeMax().squaredDistance(known)
                < new Vec(second).normalizeMax().squaredDistance(known);
        ((PGPoint) inputs[0]).coords.set(firstIsKnown ? second : first);
    }

    @Override
    protected Vec line() {
        return outputs[1] instanceof PGLine ? ((PGLine) outputs[1]).coords
                : Homogeneous.radicalAxis(new Vec(), ((PGConic) outputs[0]).matrix, ((PGConic) outputs[1]).matrix);
    }
}
