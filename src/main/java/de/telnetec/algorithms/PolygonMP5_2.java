package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The star polygon with 5 corners, each side passing 2 of them.
 */
@Load
public class PolygonMP5_2 extends PolygonMP {

    public PolygonMP5_2() {
        super(5, 2);
    }
}
