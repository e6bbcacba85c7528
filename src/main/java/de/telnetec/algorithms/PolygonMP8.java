package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 8 corners.
 */
@Load
public class PolygonMP8 extends PolygonMP {

    public PolygonMP8() {
        super(8, 1);
    }
}
