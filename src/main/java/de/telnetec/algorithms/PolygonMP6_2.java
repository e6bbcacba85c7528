package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 6 corners, each side passing 2 of them.
 */
@Load
public class PolygonMP6_2 extends PolygonMP {

    public PolygonMP6_2() {
        super(6, 2);
    }
}
