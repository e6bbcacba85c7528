package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The two conics with two given foci through a point, the hyperbola defined first. Arguments: the
 * two foci and the point.
 */
@Load
public class ConicFociH extends ConicFoci {

    @Override
    protected boolean ellipseFirst() {
        return false;
    }
}
