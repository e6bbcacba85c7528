/*
 * Represents a conic section as a 3×3 complex matrix and exposes it to the inspector, state
 * storage, text formatting and formula access. Flags set by updateGeometry decide whether the
 * center comes from the algorithm's geometry or from the matrix, and whether the conic prints as a
 * circle. Formula properties use the numeric codes from getPropertyType, and both formula methods
 * switch on the same codes. The invertedMatrix and tmpVec fields are reused as scratch space, so
 * their contents only last until the next such call.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Application;

import java.util.Vector;

@Application
public class PGConic extends TraceableElement {
    /**
	 * matrix representing the conic section
	 */
    public ComplexMatrix3 matrix = new ComplexMatrix3();


    static public final Attribute baseAttribute = PGLine.baseAttribute;

    /**
     * Built on the first getProperties call and returned afterwards, so the list is filled only
     * once per conic.
     */
    private Vector<Attribute> attributes;

    public PGConic(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void applyDefaults(Defaults defaults) {
        style = defaults.getFillStyle();
    }

    @Override
    public boolean isCurve() {
        return true;
    }

    @Override
    public Vector<Attribute> getProperties() {
        // Inherited properties come first, then the line, fill and label entries specific to
        // conics.
        if (attributes == null) {
            attributes = new Vector<Attribute>();
            attributes.addAll(super.getProperties());
            attributes.add(PGLine.lineSizeProperty);
            attributes.add(PGLine.dashTypeProperty);
            attributes.add(Attribute.fillColorProperty);
            attributes.add(Attribute.alphaProperty);
            attributes.add(Attribute.fillAlphaProperty);
            attributes.add(Attribute.fillModeProperty);
            attributes.add(Attribute.drawModeProperty);
            attributes.add(labeledProperty);
        }

        return attributes;
    }

    @Override
    public void setProperty(Attribute a, AttributeValue v)
            throws AttributeException {
        // Marked modified before the switch, so even properties handled by the superclass count as
        // a change.
        algorithm.markModified();
        switch (a.getName()) {
            case "dashType":
                String dash = v.getString();
                // The dash type is stored as its index in PGLine.dashTypes; a name not in that
                // table leaves the style unchanged.
                for (int i = 0; i < PGLine.dashTypes.length; i++) {
                    if (PGLine.dashTypes[i].equals(dash)) {
                        style.setDashType(i);
                        break;
                    }
                }
                break;
            default:
                super.setProperty(a, v);
        }
    }

    @Override
    public Object getProperty(Attribute a) throws AttributeException {
        switch (a.getName()) {
            case "dashType":
                return PGLine.dashTypes[style.getDashType()];
            default:
                return super.getProperty(a);
        }
    }

    @Override
    public boolean isInvalid() {
        return matrix.invalidFlag != 0;
    }

    @Override
    public boolean updateDegenerate() {
        boolean newIsDegenerate = matrix.isNearZeroLoose();
        // True only on the step where the conic stops being degenerate while not nearly
        // transparent: previously degenerate, now not, alpha 0.5 gives true; alpha 0.005 gives
        // false.
        leftDegenerate = wasDegenerate && !newIsDegenerate && style.getAlpha() > 0.01f;
        wasDegenerate = newIsDegenerate;
        return newIsDegenerate;
    }

    @Override
    public void writeState(StateSink sink) {
        // The superclass state goes before the matrix, and readState reads in the same order, so
        // the two must change together.
        super.writeState(sink);
        sink.write(matrix);
    }

    @Override
    public void readState(StateSink sink) {
        super.readState(sink);
        sink.read(matrix);
    }

    @Override
    public String setAppearance(Complex r, Complex g, Complex b, Complex size, Complex textSize, Complex fontID, Bool fillFlag, Bool showName) {
        // When the global flag on Dispatcher is set, the size argument is replaced by zero before
        // the superclass applies the appearance.
        return super.setAppearance(r, g, b,
                Dispatcher.globalFlag ? Complex.ZERO : size, textSize, fontID,
                fillFlag, showName);
    }

    @Override
    public boolean isEquivalentTo(PGElement element) {
        // a locus decides equivalence itself, otherwise the class and the matrix have to match
        if (element instanceof PGLocus) return element.isEquivalentTo(this);
        // Otherwise equivalence needs the exact same class, not a subclass, plus matrices that
        // commute according to commutesWith.
        return (element.getClass() == getClass() &&
                ((PGConic) element).matrix.commutesWith(matrix));
    }

    @Override
    public boolean isIncidentWith(PGElement element) {
        Complex product = new Complex();
        // Only points are tested; anything else is rejected before the matrix is combined with
        // coordinates.
        if (!(element instanceof PGPoint)) return false;
        product.mulSlotVec(matrix, ((PGPoint) element).coordinates);
        return product.isApproxZero();
    }

    @Override
    public String format(GeometryFormat format) {
        if (undefined)
            return "_";
        StringBuffer s = new StringBuffer(80);
        // Circle notation needs a Euclidean geometry whose usesCircles is true; every other case
        // gets general conic notation.
        if (euclideanDisplay)
            format.appendCircle(s, matrix);
        else
            format.appendConic(s, matrix);
        return s.toString();
    }

    public boolean euclideanDisplay;
    public boolean isHyperbolic;
    public boolean isElliptic;
    public boolean isEuclidean;


    /**
	 * set the elements geometry flags from the given geometry.
	 */
    public void updateGeometry(GeometryUtil desiredClass) {
        euclideanDisplay = desiredClass instanceof Euclidean
                && ((Euclidean) desiredClass).usesCircles();
        isHyperbolic = desiredClass instanceof Hyperbolic;
        isElliptic = desiredClass instanceof Elliptic;
        isEuclidean = desiredClass instanceof Euclidean;
    }

    @Override
    public String getShortName() {
        return "C";
    }

    /**
     * When set, calcPoint takes its point from the algorithm, which must then be a ConicParabolaPL
     * or the cast fails.
     */
    public boolean useParabolaPL;

    /**
     * calculate the center point of the conic
     */
    public void calcPoint(Vec target) {
        if (useParabolaPL) {
            target.set(((ConicParabolaPL) algorithm).getPoint()).normalizeMax();
            return;
        }

        // The geometry's own center is used only under those flags and when a geometry exists;
        // otherwise the point is read affinely from the matrix and scaled with normalizeMax.
        if ((euclideanDisplay || isHyperbolic || isElliptic)
                && algorithm.getGeometry() != null)
            algorithm.getGeometry().center(matrix, target);
        else
            target.setFromMatrixAffine(matrix).normalizeMax();
    }

    public void calcPoint(ComplexMatrix3 source, Vec target) {
        if ((euclideanDisplay || isHyperbolic || isElliptic)
                && algorithm.getGeometry() != null)
            algorithm.getGeometry().center(source, target);
        else
            target.setFromMatrixAffine(source).normalizeMax();
    }

    @Override
    public ElementPort accept(ElementVisitor v) {
        return v.visit(this);
    }

    /**
     * Scratch matrix shared by invertedMatrix() and the formula methods; each call overwrites it.
     */
    ComplexMatrix3 invertedMatrix = new ComplexMatrix3();

    /** Set by updateDegenerate: whether the conic was degenerate, and whether it just stopped being so. */
    boolean wasDegenerate, leftDegenerate;

    /** Whether the conic has no defined matrix; it then formats as "_". */
    public boolean undefined;

    /** Fills v with the point the conic is built around, as calcPoint. */
    public void updateGeometry(Vec v) {
        calcPoint(v);
    }

    /** The center of the conic, as getCenter. */
    public void pointOn(Vec center) {
        getCenter(center);
    }

    /** The center of the conic: the pole of the line at infinity, adj(matrix) (0, 0, 1). */
    public void getCenter(Vec center) {
        // The adjugate is flattened to doubles; pairs 4/5, 10/11 and 16/17 become the real and
        // imaginary parts of the three coordinates.
        double[] a = GeometryUtil.adjugate(GeometryUtil.mat(matrix));
        center.setComplex(a[4], a[5], a[10], a[11], a[16], a[17]);
    }

    // copy of the matrix, transformed if needed, with some off-diagonal entries negated
    public ComplexMatrix3 invertedMatrix() {
        // Returns this shared field, not a new matrix, so a held result changes on the next call.
        invertedMatrix.set(matrix);
        if (algorithm.getTransform() != null)
            algorithm.getTransform().transformMatrix(invertedMatrix);
        // Negates entries 10, 01, 21 and 12 in both real and imaginary parts; entries 20 and 02
        // keep their sign.
        invertedMatrix.r10 *= -1;
        invertedMatrix.i10 *= -1;
        invertedMatrix.r01 *= -1;
        invertedMatrix.i01 *= -1;
        invertedMatrix.r21 *= -1;
        invertedMatrix.i21 *= -1;
        invertedMatrix.r12 *= -1;
        invertedMatrix.i12 *= -1;
        return invertedMatrix;
    }

    @Override
    public int getPropertyType(String name) {
        if (name.equals("size"))
            return 27;
        if (name.equals("radius"))
            return 5;
        if (name.equals("matrix"))
            return 18;
        if (name.equals("center"))
            return 11;
        return super.getPropertyType(name);
    }

    Complex tmpComplex = new Complex();

    @Override
    public Expression getFormulaValue(int property) {
        Expression e;
        switch (property) {
            case 27:
                return new Complex(getStyle().getLineSize());
            case 5: {
                // In Euclidean mode the radius is the square root of the squared radius computed
                // from the sign-adjusted, transformed matrix.
                if (isEuclidean) {
                    e = new Complex();
                    invertedMatrix.set(invertedMatrix());
                    algorithm.getGeometry().squaredRadius(invertedMatrix, (Complex) e);
                    ((Complex) e).sqrt();
                    return e;
                }
                // For hyperbolic or elliptic flags the radius is a geometry distance from the
                // center, computed only when the algorithm uses the matching shared geometry
                // object.
                if ((isHyperbolic && algorithm.getGeometry() == GeometryUtil.HYPERBOLIC)
                        || (isElliptic && algorithm.getGeometry() == GeometryUtil.ELLIPTIC)) {
                    e = new Complex();
                    Vec mid = new Vec(0, 0, 0);
                    mid.transformInverse(matrix);
                    Vec centre = new Vec(0, 0, 0);
                    algorithm.getGeometry().center(matrix, centre);
                    algorithm.getGeometry().distance(mid, centre, (Complex) e);
                    ((Complex) e).snapPi();
                    return e;
                }

                return ComplexConstants.UNDEFINED;
            }
            case 11: {
                Vec tmpVec = new Vec(0, 0, 0);
                e = new Vec2();
                Vec2 v = (Vec2) e;
                invertedMatrix.set(invertedMatrix());
                // The center comes from the sign-adjusted matrix in the standard geometry, then
                // its x and y real and imaginary parts form a two-dimensional value.
                GeometryUtil.STANDARD.centerFromInverse(invertedMatrix, tmpVec);
                tmpVec.normalizeThird();
                if (algorithm.getTransform() == null) {
                    v.setAll(tmpVec.x, tmpVec.xImag, tmpVec.y, tmpVec.yImag);
                } else {
                    v.setAll(tmpVec.x, tmpVec.xImag, tmpVec.y, tmpVec.yImag);
                }
                return ((Vec2) e).toFormula();
            }
            case 18:
                invertedMatrix.set(invertedMatrix());
                return invertedMatrix.toFormula();
            default:
                return super.getFormulaValue(property);
        }
    }

    /**
     * Scratch point reused by setFormulaValue; each radius change overwrites it.
     */
    Vec tmpVec = new Vec(0, 0, 0);
    @Override
    public void setFormulaValue(int property, Expression wert, Construction c) {
        switch (property) {
            case 27:
                if (wert.getType() == NUMBER)
                    getStyle().setLineSize((float) Math.min(Math.max((int) ((Complex) wert).real, 0), 20));
                return;
            case 5:
                // Breaking out ends the method, so a null or non-numeric radius, or a conic not
                // built by CircleByRadius, is ignored rather than passed to the superclass.
                if (wert == null || !(algorithm instanceof CircleByRadius))
                    break;
                if (wert.getType() != NUMBER)
                    break;
                Complex r = (Complex) wert;
                if (algorithm.getTransform() == null) {
                    calcPoint(tmpVec);
                    tmpVec.normalizeThird();
                    // Adds r to the center's x coordinate: with a normalized center x of 2 and r
                    // of 1.5 the new x is 3.5.
                    tmpVec.setComplex(tmpVec.x+r.real, tmpVec.xImag+r.imag, tmpVec.y, tmpVec.yImag, tmpVec.z, tmpVec.zImag);
                } else {
                    // With a transform the center comes from the transformed matrix, so the
                    // shifted point is passed through transformPoint before use.
                    invertedMatrix.set(invertedMatrix());
                    GeometryUtil.STANDARD.centerFromInverse(invertedMatrix, tmpVec);
                    tmpVec.normalizeThird();
                    tmpVec.setComplex(tmpVec.x+r.real, tmpVec.xImag+r.imag, tmpVec.y, tmpVec.yImag, tmpVec.z, tmpVec.zImag);
                    algorithm.getTransform().transformPoint(tmpVec);
                }
                tmpVec.normalizeMax();
                c.moveIfFree(this, tmpVec);
                return;
            default:
                super.setFormulaValue(property, wert, c);
                return;
        }
    }
}
