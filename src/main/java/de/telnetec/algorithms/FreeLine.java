package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A line that depends on nothing and can be dragged anywhere, written like a free point.
 */
@Load
public class FreeLine extends FreePoint {

    /** Whether the line has been placed; before that, a position given is the line itself. */
    private boolean placed;

    @Override
    protected PGFlat createElement(Dispatcher dispatcher) {
        return new PGLine(dispatcher);
    }

    /** The direction a new line takes through its first point: square to its way from the origin. */
    protected Vec direction(Vec point) {
        return new Vec(0, 0, 1).multiplyQuaternion(point);
    }

    /**
     * The first position is a point of the new line; once placed, the line is dragged through the
     * given point in its own direction.
     */
    @Override
    public void onMove(PGElement element, Vec target) {
        if (placed) {
            Homogeneous.parallel(position, new Vec(position), target);
        } else {
            position.setCross(target, direction(target));
            placed = true;
        }
        updateState();
    }

    @Override
    public void addElements(Vector elements) {
        super.addElements(elements);
        placed = true;
    }
}
