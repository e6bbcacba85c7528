package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 8 corners, each side passing 2 of them.
 */
@Load
public class PolygonMP8_2 extends PolygonMP {

    public PolygonMP8_2() {
        super(8, 2);
    }
}
