package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry seen through a basis (BasisElement): a point x of the plane has the basis
 * coordinates inverse x, and lengths, angles and circles are Euclidean in those coordinates.
 * transform maps basis coordinates to the plane; offset, x and y are the images of the origin and
 * of the unit points on the axes.
 */
public class EuclideanBasis extends ConicSolver implements DialogMode {

    public ComplexMatrix3 transform = new ComplexMatrix3(1, 1, 1, true);
    public ComplexMatrix3 inverse = new ComplexMatrix3(1, 1, 1, true);
    public ComplexMatrix3 linear = new ComplexMatrix3(1, 1, 1, true);
    public ComplexMatrix3 inverseLinear = new ComplexMatrix3(1, 1, 1, true);
    public Vec offset = new Vec(0, 0, 1);
    public Vec x = new Vec(1, 0, 1);
    public Vec y = new Vec(0, 1, 1);

    /** Four points that fix the basis when set: origin, unit x, unit y and (1, 1). */
    public Vec v0, v1, v2, v3;

    private BasisElement owner;

    public EuclideanBasis() {
        absolute.set(EUCLIDEAN.absolute);
        dualAbsolute.set(EUCLIDEAN.dualAbsolute);
    }

    public BasisElement getOwner() {
        return owner;
    }

    public void setOwner(BasisElement owner) {
        this.owner = owner;
    }

    @Override
    public BasisElement getSelectedBasis() {
        return owner;
    }

    @Override
    public boolean usesBasis() {
        return true;
    }

    /**
     * Recomputes the maps: from the four basis vectors when they are set (the projective map that
     * takes the origin, the unit points and (1, 1) to them), else from the owner's basis transform.
     */
    public void update() {
        if (v0 != null && v1 != null && v2 != null && v3 != null) {
            double[] b = {v1.x, v1.xImag, v2.x, v2.xImag, v0.x, v0.xImag,
                v1.y, v1.yImag, v2.y, v2.yImag, v0.y, v0.yImag,
                v1.z, v1.zImag, v2.z, v2.zImag, v0.z, v0.zImag};
            // Columns scaled so that (1, 1, 1) goes to v3; then (1, 0, 1) goes to v1 and so on,
            // after the standard frame e1 + e3, e2 + e3, e3, e1 + e2 + e3 is mapped to e1..e3.
            double[] l = mul(adjugate(b), vec(v3));
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    double[] e = cmul(get(b, 3 * i + j), get(l, j));
                    put(b, 3 * i + j, e[0], e[1]);
                }
            }
            double[] frame = {1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, -1, 0};
            setMat(transform, product(b, frame));
        } else if (owner != null) {
            // The owner's matrix maps basis coordinates to the plane transposed (see
            // BasisElement.mapFromBasis).
            setMat(transform, transpose(mat(owner.basisTransform)));
        }
        setMat(inverse, adjugate(mat(transform)));
        linear.set(transform);
        inverseLinear.set(inverse);
        setVec(offset, mul(mat(transform), vec(new Vec(0, 0, 1))));
        setVec(x, mul(mat(transform), vec(new Vec(1, 0, 1))));
        setVec(y, mul(mat(transform), vec(new Vec(0, 1, 1))));
    }

    /** The plane point as basis coordinates. */
    private Vec toBasis(Vec p) {
        Vec r = new Vec(0, 0, 0);
        setVec(r, mul(mat(inverse), vec(p)));
        return r;
    }

    @Override
    public void perpendicularThrough(Vec line, Vec point, Vec result) {
        Vec l = new Vec(0, 0, 0);
        setVec(l, mul(transpose(mat(transform)), vec(line)));
        EUCLIDEAN.perpendicularThrough(l, toBasis(point), result);
        setVec(result, mul(transpose(mat(inverse)), vec(result)));
    }

    @Override
    public void circleThrough(Vec center, Vec point, ComplexMatrix3 result) {
        EUCLIDEAN.circleThrough(toBasis(center), toBasis(point), result);
        toPlane(result);
    }

    @Override
    public void buildRotation(Vec center, Complex radius2, ComplexMatrix3 result) {
        EUCLIDEAN.buildRotation(toBasis(center), radius2, result);
        toPlane(result);
    }

    /** A conic in basis coordinates as a conic of the plane: inverse^T C inverse. */
    private void toPlane(ComplexMatrix3 c) {
        double[] i = mat(inverse);
        setMat(c, product(transpose(i), product(mat(c), i)));
    }

    @Override
    public void center(ComplexMatrix3 conic, Vec result) {
        ComplexMatrix3 c = new ComplexMatrix3();
        double[] t = mat(transform);
        setMat(c, product(transpose(t), product(mat(conic), t)));
        EUCLIDEAN.center(c, result);
        setVec(result, mul(t, vec(result)));
    }

    @Override
    public void middle(Vec a, Vec b, Vec result) {
        EUCLIDEAN.middle(toBasis(a), toBasis(b), result);
        setVec(result, mul(mat(transform), vec(result)));
    }

    @Override
    public void distance(Vec a, Vec b, Complex result) {
        EUCLIDEAN.distance(toBasis(a), toBasis(b), result);
    }
}
