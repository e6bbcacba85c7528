package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon with 3 corners.
 */
@Load
public class PolygonMP3 extends PolygonMP {

    public PolygonMP3() {
        super(3, 1);
    }
}
