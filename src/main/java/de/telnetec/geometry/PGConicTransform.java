package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The reflection in a circle (inversion): a Moebius transformation of reversed orientation, set
 * up by the reflection algorithm through its mode (-1) and update.
 */
public class PGConicTransform extends ComplexTransformation {

    public PGConicTransform(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void setMode(int mode) {
        setOrientation(mode);
    }

    /**
     * The reflection writes each coefficient as a pair, its real part in the first matrix and its
     * imaginary part in the second; the reflection is z to the conjugate of (a z + b) / (c z + d),
     * so with the reversed orientation the coefficients are taken conjugated.
     */
    public void update() {
        double[] re = GeometryUtil.mat(getFirstMatrix()), im = GeometryUtil.mat(getSecondMatrix());
        int[] entries = {0, 1, 3, 4};
        for (int k = 0; k < 4; k++) {
            coefficients[k] = GeometryUtil.cadd(GeometryUtil.get(re, entries[k]),
                    GeometryUtil.cmul(new double[] {0, -1}, GeometryUtil.get(im, entries[k])));
        }
    }
}
