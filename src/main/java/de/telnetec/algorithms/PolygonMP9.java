package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 9 corners.
 */
@Load
public class PolygonMP9 extends PolygonMP {

    public PolygonMP9() {
        super(9, 1);
    }
}
