package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * The circle around a point with a radius given as a number, which dragging does not change.
 */
@Load
public class CircleByFixedRadius extends CircleByRadius {

    public void setParameter(Complex value) {
        radius.set(value);
    }

    public void setRadius(Complex value) {
        setParameter(value);
    }

    @Override
    public void onMove(PGElement element, Vec position) {
    }
}
