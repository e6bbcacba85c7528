package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 8 corners, each side passing 3 of them.
 */
@Load
public class PolygonMP8_3 extends PolygonMP {

    public PolygonMP8_3() {
        super(8, 3);
    }
}
