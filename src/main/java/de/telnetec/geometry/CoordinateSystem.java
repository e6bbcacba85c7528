package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * The coordinate system that imported coordinates are given in: toWorld maps them to the plane
 * (the identity unless set).
 */
public class CoordinateSystem {

    public final ComplexMatrix3 toWorld = new ComplexMatrix3(1, 1, 1, true);

    /** Maps the vector from this coordinate system to the plane, in place. */
    public void toWorld(Vec v) {
        v.multiplyMatrix(toWorld);
    }
}
