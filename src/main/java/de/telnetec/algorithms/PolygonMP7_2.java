package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 7 corners, each side passing 2 of them.
 */
@Load
public class PolygonMP7_2 extends PolygonMP {

    public PolygonMP7_2() {
        super(7, 2);
    }
}
