package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The behavior of a velocity arrow's tip: it marks the point as one that the user drags to set
 * a mass's velocity, so that no other behavior is given to it.
 */
public class InputListener extends BehaviorAdaptor {

    private final PGPoint point;

    public InputListener(PGPoint point) {
        this.point = point;
    }

    @Override
    public PGElement getElement() {
        return point;
    }
}
