/*
 * Computes a line through two points taken along a traced locus. updateState stores one point in
 * a, samples a second one a small step further into b, and sets the output line's vector to their
 * cross product, scaled by normalizeMax. createElements must run first, because it binds lineVec
 * to the vector of the line it creates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusLine extends Locus implements Definable {
    Vec a;
    Vec b;
    Vec lineVec;

    public LocusLine() {
        a = new Vec(0.0, 0.0, 0.0);
        b = new Vec(0.0, 0.0, 0.0);
    }

    @Override
    public void updateState() {
        // Nested updates are skipped while the locus is being traced
        if (inputs[0].dispatcher.geometry.updating)
            return;

        super.updateState();
        inputs[0].dispatcher.geometry.updating = true;
        computeEnd(a);
        advance(1E-002D, b);
        finishRun();
        inputs[0].dispatcher.geometry.updating = false;
        // The cross product is perpendicular to both a and b, so lineVec·a and lineVec·b are both
        // 0.
        lineVec.setCross(a, b).normalizeMax();
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher1) {
        inputs = (new PGElement[] {
                new PGLine(dispatcher1)
        });
        inputs[0].algorithm = this;
        inputs[0].auxiliary = true;
        lineVec = ((PGLine) inputs[0]).vector;
        return inputs;
    }
}
