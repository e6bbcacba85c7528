package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 7 corners, each side passing 3 of them.
 */
@Load
public class PolygonMP7_3 extends PolygonMP {

    public PolygonMP7_3() {
        super(7, 3);
    }
}
