package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The arc of the circle through three points from the first to the second, through the third.
 */
@Load
public class Arc extends CircleBy3 {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new ArrowConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** The arc's ends and control point are the points' own coordinates, so they follow them. */
    @Override
    public void updateState() {
        ArrowConic arc = (ArrowConic) inputs[0];
        arc.startPoint = ((PGPoint) outputs[0]).coords;
        arc.endPoint = ((PGPoint) outputs[1]).coords;
        arc.controlPoint = ((PGPoint) outputs[2]).coords;
        super.updateState();
    }
}
