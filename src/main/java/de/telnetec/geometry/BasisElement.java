/*
 * Holds a coordinate basis as a pair of complex 3x3 matrices and moves points, directions and
 * whole matrices between plane coordinates and basis coordinates. Points taken into the basis are
 * multiplied by inverseTransform, and points taken back are multiplied by basisTransform. Each
 * mapping leaves the vector unchanged while that matrix has isOneCached set. The EuclideanBasis
 * helper is given this element as owner before its updates, and its matrices are saved and
 * restored along with the two main ones in one fixed order. toggleAsBasis makes this element the
 * geometry's current basis or clears it.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.ElementPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

public class BasisElement extends AbstractDockablePG  {

    public ComplexMatrix3 basisTransform = new ComplexMatrix3();
    public ComplexMatrix3 inverseTransform = new ComplexMatrix3();
    /** The same matrix as basisTransform, under the name other code reads it by. */
    public final ComplexMatrix3 basis = basisTransform;
    public EuclideanBasis euclideanBasis = new EuclideanBasis();
    public Vector basisVectors = new Vector();

    public BasisElement(Dispatcher c) {
        super(c);
    }

    /** Takes the point v, given in the plane, into the coordinates of this basis, in place. */
    public void applyTo(Vec v) {
        mapToBasis(v);
    }

    public Vec transform(Vec v) {
        return mapToBasis(v);
    }

    public void convertFromBasis(Vec v) {
        mapFromBasis(v);
    }

    public void rebuildBasis() {
        euclideanBasis.setOwner(this);
        euclideanBasis.update();
    }

    /**
     * Unlike rebuildBasis, this keeps an owner already set on the helper and only fills in a
     * missing one.
     */
    public void ensureBasis() {
        if (euclideanBasis.getOwner() == null) {
            euclideanBasis.setOwner(this);
        }
        euclideanBasis.update();
    }

    /**
     * The four vectors are stored before update so that the helper recomputes from the new values.
     */
    public void setBasisVectors(Vec e0, Vec e1, Vec e2, Vec e3) {
        if (euclideanBasis.getOwner() == null) {
            euclideanBasis.setOwner(this);
        }
        euclideanBasis.v0 = e0;
        euclideanBasis.v1 = e1;
        euclideanBasis.v2 = e2;
        euclideanBasis.v3 = e3;
        euclideanBasis.update();
    }

    @Override
    public boolean isDirty() {
        // Any nonzero invalidFlag on the main matrix marks the element as needing recomputation.
        return basisTransform.invalidFlag != 0;
    }

    @Override
    public void writeState(StateSink out) {
        // readState reads the same nine values in the same order after the superclass part, so
        // adding or reordering a value here needs the same change there.
        super.writeState(out);
        out.write(basisTransform);
        out.write(inverseTransform);
        out.write(euclideanBasis.transform);
        out.write(euclideanBasis.inverse);
        out.write(euclideanBasis.x);
        out.write(euclideanBasis.y);
        out.write(euclideanBasis.offset);
        out.write(euclideanBasis.linear);
        out.write(euclideanBasis.inverseLinear);
    }

    @Override
    public void readState(StateSink in) {
        super.readState(in);
        in.read(basisTransform);
        in.read(inverseTransform);
        in.read(euclideanBasis.transform);
        in.read(euclideanBasis.inverse);
        in.read(euclideanBasis.x);
        in.read(euclideanBasis.y);
        in.read(euclideanBasis.offset);
        in.read(euclideanBasis.linear);
        in.read(euclideanBasis.inverseLinear);
    }

    @Override
    public boolean sameAs(PGElement partner) {
        // Two bases match when they are of exactly the same class and their main matrices satisfy
        // commutesWith.
        return partner.getClass() == this.getClass()
            && ((BasisElement)partner).basisTransform.commutesWith(this.basisTransform);
    }

    @Override
    public String describe(GeometryFormat format) {
        // The basis algorithm's point count picks the name; for example, three points give "Affine
        // Basis", and any count outside 1 to 4 gives "_ ".
        switch (((Basis)algorithm).pointCount) {
        case 1 : return "Translation Basis";
        case 2 : return "Rotation Basis";
        case 3 : return "Affine Basis";
        case 4 : return "Projective Basis";
        }
        return "_ ";
    }

    @Override
    public String getTypeName() {
        return "Bas";
    }

    @Override
    public boolean isDockable() {
        return true;
    }

    @Override
    public boolean toggleAsBasis(int dx, int dy) {
        // Toggling the current basis a second time clears it, so the same call switches the basis
        // on and off.
        if (dispatcher.geometry.getCurrentBasisAlgorithm() == this) {
            dispatcher.geometry.setBasis((BasisElement) null);
        }
        else {
            dispatcher.geometry.setBasis(this);
        }
        return true;
    }

    @Override
    public ElementPort accept(ElementVisitor visitor) { return visitor.visitBasisElement(this); }

    @Load
    public void setAsGeometry() {
        // intentionally empty
    }
    
    public Vec mapFromBasis(Vec v) {
        if (!basisTransform.isOneCached) {
            v.multiplyMatrixOther(basisTransform);
        }
        return v;
    }
    public Vec mapToBasis(Vec v) {
        if (!inverseTransform.isOneCached) {
            v.multiplyMatrixOther(inverseTransform);
        }
        return v;
    }

    /**
     * Directions use multiplyMatrixDelegate with the opposite matrix from the point mappings:
     * leaving the basis multiplies by inverseTransform, and entering it multiplies by
     * basisTransform.
     */
    public Vec mapDirectionFromBasis(Vec v) {
        if (!inverseTransform.isOneCached) {
            v.multiplyMatrixDelegate(inverseTransform);
        }
        return v;
    }
    
    public Vec mapDirectionToBasis(Vec v) {
        if (!basisTransform.isOneCached) {
            v.multiplyMatrixDelegate(basisTransform);
        }
        return v;
    }
    
    ComplexMatrix3 scratch = new ComplexMatrix3();
    ComplexMatrix3 product = new ComplexMatrix3();

    public ComplexMatrix3 composeForward(ComplexMatrix3 matrix) {
        // E^-1 m E 
        scratch.set(inverseTransform).swapParts();
        product.set(inverseTransform).multiplyRight(matrix).multiplyRight(scratch);
        matrix.set(product);
        return matrix;
    }

    public ComplexMatrix3 composeInverse(ComplexMatrix3 matrix) {
        // E m E^-1 
        scratch.set(basisTransform).swapParts();
        product.set(basisTransform).multiplyRight(matrix).multiplyRight(scratch);
        matrix.set(product);
        return matrix;
    }

    public ComplexMatrix3 applyTranslation(ComplexMatrix3 matrix) {
        // Multiplies the argument in place on the right by basisTransform; this is skipped when
        // isOneCached is set.
        if (!basisTransform.isOneCached) {
            matrix.multiplyRight(basisTransform);
        }
        return matrix;
    }

}
