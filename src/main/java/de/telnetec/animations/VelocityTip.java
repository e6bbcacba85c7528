package de.telnetec.animations;

import de.telnetec.geometry.PGPoint;

/**
 * The behavior of a velocity arrow's tip, under the name the strokes use.
 */
public class VelocityTip extends InputListener {

    public VelocityTip(PGPoint point) {
        super(point);
    }
}
