/*
 * Replaces the locus by one flat element. updateState joins two endPoint samples, taken at turns 0
 * and 0.01, by a cross product: this gives the line through two sampled points or the point where
 * two sampled lines meet.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusFlat extends Locus implements Definable {

    Vec flatVector;
    Vec flatStart = new Vec(0,0,0);
    Vec flatStep = new Vec(0,0,0);

    @Override
    public void updateState() {
        if (mover.dispatcher.geometry.locusMode) return;

        updateParameters();

        mover.dispatcher.geometry.locusMode = true;

        computeEnd(flatStart);
        advance(0.01, flatStep);

        finishRun();

        mover.dispatcher.geometry.locusMode = false;

        flatVector.setCross(flatStart, flatStep).normalizeMax();
    }

    @Override
    public PGElement[] createElements (Dispatcher dispatcher) {
        // The output is dual to endPoint: a line for a traced point, a point otherwise; flatVector
        // aliases its coordinates so updateState writes into it.
        if (endPoint instanceof PGPoint) {
            inputs = new PGElement[] {new PGLine (dispatcher)};
        }
        else {
            inputs = new PGElement[] {new PGPoint (dispatcher)};
        }
        inputs[0].algorithm = this;
        inputs[0].auxiliary = true;

        flatVector = ((PGFlat)inputs[0]).coords;

        return inputs;
    }
}
