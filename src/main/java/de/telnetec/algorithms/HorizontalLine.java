package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * A free line that stays horizontal.
 */
@Load
public class HorizontalLine extends DirectedLine {

    @Override
    protected Vec direction() {
        return Vec.UNIT_X;
    }
}
