package de.telnetec.algorithms;

import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * A segment between two points: their join, bounded by them.
 */
@Load
public class Segment extends Join {

    @Override
    protected PGLine createLine(Dispatcher dispatcher) {
        return new PGArrowSegment(dispatcher);
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        super.setOutputs(outputs);
        if (inputs != null) {
            joinEnds();
        }
    }

    /** The segment's ends are the points' own coordinates, so they follow the points. */
    private void joinEnds() {
        ((PGArrowSegment) inputs[0]).start = firstVec;
        ((PGArrowSegment) inputs[0]).end = secondVec;
    }

    @Override
    public void updateState() {
        joinEnds();
        super.updateState();
    }
}
