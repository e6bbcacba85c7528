package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * The transformation of an algorithm that works in the coordinates of a basis: matrix maps basis
 * coordinates to the plane.
 */
public class BasisTransform implements GeneralTransformation {

    public final ComplexMatrix3 matrix;

    public BasisTransform(ComplexMatrix3 matrix) {
        this.matrix = matrix;
    }

    @Override
    public void transform(Vec v) {
        v.multiplyMatrix(matrix);
    }

    @Override
    public void inverseTransform(Vec v) {
        GeometryUtil.setVec(v, GeometryUtil.mul(GeometryUtil.adjugate(GeometryUtil.mat(matrix)),
                GeometryUtil.vec(v)));
    }

    @Override
    public void transformPoint(Vec v) {
        transform(v);
    }

    /** C goes to T^T C T. */
    @Override
    public void transformMatrix(ComplexMatrix3 conic) {
        double[] t = GeometryUtil.mat(matrix);
        GeometryUtil.setMat(conic, GeometryUtil.product(GeometryUtil.transpose(t),
                GeometryUtil.product(GeometryUtil.mat(conic), t)));
    }

    /**
     * The center of the conic (given in the plane) in basis coordinates: the conic in basis
     * coordinates is T^T C T, and its center the pole of the line at infinity, adj(T^T C T) e3.
     */
    public void centerOf(ComplexMatrix3 conic, Vec center) {
        ComplexMatrix3 c = new ComplexMatrix3(conic);
        transformMatrix(c);
        double[] a = GeometryUtil.adjugate(GeometryUtil.mat(c));
        center.setComplex(a[4], a[5], a[10], a[11], a[16], a[17]);
    }
}
