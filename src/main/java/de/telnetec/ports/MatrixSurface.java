package de.telnetec.ports;

import de.telnetec.math.AffineMatrix;

/**
 * The matrix map of an image drawn through a matrix.
 */
class MatrixSurface extends MatrixTransform {

    MatrixSurface(DrawingPort owner, AffineMatrix matrix) {
        super(owner, matrix);
    }
}
