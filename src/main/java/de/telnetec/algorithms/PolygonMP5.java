package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 5 corners.
 */
@Load
public class PolygonMP5 extends PolygonMP {

    public PolygonMP5() {
        super(5, 1);
    }
}
