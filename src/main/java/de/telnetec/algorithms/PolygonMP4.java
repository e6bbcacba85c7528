package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 4 corners.
 */
@Load
public class PolygonMP4 extends PolygonMP {

    public PolygonMP4() {
        super(4, 1);
    }
}
