package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 7 corners.
 */
@Load
public class PolygonMP7 extends PolygonMP {

    public PolygonMP7() {
        super(7, 1);
    }
}
