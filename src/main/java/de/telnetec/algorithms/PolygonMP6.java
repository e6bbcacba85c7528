package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 6 corners.
 */
@Load
public class PolygonMP6 extends PolygonMP {

    public PolygonMP6() {
        super(6, 1);
    }
}
