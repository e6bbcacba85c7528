package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * A local coordinate system of a drawing: forward maps local points to the plane, afterwards is
 * its inverse. Composed transformations multiply forward from the right and afterwards from the
 * left, so the two stay inverse to each other.
 */
public class Basis {

    public ComplexMatrix3 forward = new ComplexMatrix3(1, 1, 1, true);
    public ComplexMatrix3 afterwards = new ComplexMatrix3(1, 1, 1, true);

    /** The coordinate system of a basis element, or the identity for null. */
    public Basis(BasisElement element) {
        if (element != null) {
            forward.set(element.basisTransform);
            afterwards.set(element.inverseTransform);
        }
    }

    /** Maps a point from local coordinates to the plane, in place. */
    public void applyToPoint(Vec point) {
        point.multiplyMatrix(forward);
    }

    /** Maps a line from local coordinates to the plane (by the transposed inverse), in place. */
    public void applyToLine(Vec line) {
        GeometryUtil.setVec(line, GeometryUtil.mul(GeometryUtil.transpose(GeometryUtil.mat(afterwards)),
                GeometryUtil.vec(line)));
    }
}
