package de.telnetec.algorithms;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A movable point whose position is given by an angle, as on a circle.
 */
public interface AngleAlgorithm extends Algorithm2 {

    /** The angle of the given position. */
    Complex getAngle(Vec position);

    /** Sets position to the point at the given angle. */
    void applyAngle(Complex angle, Vec position);
}
