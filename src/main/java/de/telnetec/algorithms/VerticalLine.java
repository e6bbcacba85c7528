package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * A free line that stays vertical.
 */
@Load
public class VerticalLine extends DirectedLine {

    @Override
    protected Vec direction() {
        return Vec.UNIT_Y;
    }
}
