/*
 * Maps a homogeneous vector through a 3x3 matrix, multiplying each matrix row with the input.
 */
package de.telnetec.ports;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Vec;

/** Applies a 3x3 matrix to homogeneous coordinates. */
class MatrixTransform implements ParametricSurface {
    final AffineMatrix matrix;
    final DrawingPort owner;

    MatrixTransform(DrawingPort p, AffineMatrix matrix) {
        this.owner = p;
        this.matrix = matrix;
    }

    @Override
    public Vec transform(Vec v) {
        return transform(v.x, v.y, v.z);
    }

    /**
     * For example, with an identity matrix except m02 = 5, the input (1, 2, 1) maps to (6, 2, 1).
     */
    @Override
    public Vec transform(double dx, double dy, double dz) {
        return new Vec(dx * matrix.m00 + dy * matrix.m01 + dz * matrix.m02, dx
                * matrix.m10 + dy * matrix.m11 + dz * matrix.m12, dx * matrix.m20 + dy
                * matrix.m21 + dz * matrix.m22);
    }

}
