package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * The map between the coordinates an algorithm works in (those of a basis) and the plane
 * (see Algorithm.getTransform). Vectors are changed in place.
 */
public interface GeneralTransformation {

    /** Basis coordinates to the plane. */
    void transform(Vec v);

    /** The plane to basis coordinates. */
    void inverseTransform(Vec v);

    /** A point in basis coordinates to the plane, as {@link #transform}. */
    void transformPoint(Vec v);

    /** A conic of the plane to basis coordinates. */
    void transformMatrix(ComplexMatrix3 conic);
}
