/*
 * Animates its owner element by one scalar parameter. A change of running state calls
 * onRunningChanged, which reads the subject and owner according to mode and sets the center, axis,
 * origin, segment ends and starting parameter. advance must come after that: each frame it turns
 * the current parameter into currentPos, moves the owner there, and only then steps the parameter
 * by stepSize in the current direction. Circular modes place the owner at sin(t)·axis +
 * cos(t)·origin + center, and slider modes interpolate between the segment ends. Speed and running
 * state are exposed as inspector attributes and as formula keys 35 and 36.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Moves its owner along a segment, a conic or a rotation, depending on the
 * mode. Speed and running state are available as attributes and as the
 * properties "speed" and "run".
 */

public class Animator extends AbstractAnimatedPG {
    public PGElement subject;

    public PGElement owner;

    public PGElement anchor;

    private Vec offset = new Vec(0, 0, 0);

    private static final double PI_VALUE = Math.PI;

    @Override
    public void installObservers(Dispatcher access) {
        // One observer watches both speed and running, and the two explicit update calls apply the
        // current values once without waiting for a first change.
        final AnimRunningObserver runningListener = new AnimRunningObserver(
                this, access, this);
        animSpeed.addObserver(runningListener);
        animRunning.addObserver(runningListener);
        runningListener.update(animSpeed, null);
        runningListener.update(animRunning, null);
    }

    public Animator(Dispatcher port) {
        super(port);
    }

    /**
     * Picks the init that onRunningChanged runs and the step that advance runs; MODE_PATH has a
     * case in neither, so in that mode currentPos is not recomputed.
     */
    public int mode = MODE_CONIC;

    public static final int MODE_CONIC = 0;

    public static final int MODE_LINEAR = 1;

    public static final int MODE_CONIC_TANGENT = 2;

    public static final int MODE_SPIN = 3;

    public static final int MODE_ARC = 4;

    public static final int MODE_CIRCLE = 5;

    public static final int MODE_PATH = 6;

    public static final int MODE_SWING = 7;

    public static final int MODE_ALT = 8;

    private Vec anchorPoint = new Vec(0, 0, 0);

    private Vec axisVec = new Vec(0, 0, 0);

    private Vec center = new Vec(0, 0, 0);

    private Vec startPoint = new Vec(0, 0, 0);

    private Vec endPoint = new Vec(0, 0, 0);

    private Vec currentPos = new Vec(0, 0, 0);

    private double radius;

    private double axisX;

    private double axisY;

    private double axisZ;

    private double originX;

    private double originY;

    private double originZ;

    /**
     * Either 1 or -1 and multiplies stepSize, so negating it reverses the motion.
     */
    private int direction = 1;

    /**
     * An angle in radians for circular modes, or a fraction of the segment for slider modes, where
     * 0 is the start and 1 the end.
     */
    private double parameter = 0;

    private double minParameter = 0.0;

    private double maxParameter = 0.0;

    private double stepSize = 0;

    private double sinValue;

    private double cosValue;

    /**
     * Set by the slider inits for MODE_ARC and MODE_ALT, and makes advance keep the parameter
     * between 0 and 1.
     */
    private boolean clamped = false;

    /**
     * Set by setArcBounds for MODE_SPIN, and makes advance keep the parameter between minParameter
     * and maxParameter.
     */
    private boolean bounded = false;

    /**
     * While true, an invalid frame counts as a bounce; onRunningChanged sets it again.
     */
    private boolean pendingStart = true;

    /**
     * Cleared at the end of every advance; only while it is true does an invalid frame also clear
     * pendingStart.
     */
    private boolean pendingBounce = false;

    /**
     * When false, clamped modes jump from 1 back to 0 instead of turning round; the lower end
     * always turns round.
     */
    boolean backforth = true;

    @Load
    public boolean getBackforth() {
        return backforth;
    }

    @Load
    public void setBackforth(boolean set) {
        backforth = set;
    }

    /**
     * The slider shows -10 to 10, but setAttributeValue accepts values from -1000 to 1000.
     */
    public static final Attribute SPEED_PROPERTY = new DoubleSliderAttribute(0,
            0, 15, "animation.speed", -10, 10);

    public static final Attribute RUNNING_PROPERTY = new BooleanAttribute(0, 0,
            16, "animation.running");

    /**
     * Shared by all instances and filled once by the static block.
     */
    protected static Vector<Attribute> properties = new Vector<Attribute>();

    @Override
    public Vector<Attribute> getAttributes() {
        return properties;
    }

    @Override
    public Object getAttributeValue(Attribute attribute) throws AttributeException {
        switch (attribute.getKey()) {
        case "animation.speed":
            return animSpeed.get();
        case "animation.running":
            return animRunning.get();
        default:
            return super.getAttributeValue(attribute);
        }
    }

    @Override
    public void setAttributeValue(Attribute attribute, AttributeValue value)
            throws AttributeException {
        switch (attribute.getKey()) {
        case "animation.speed":
            // Values outside -1000 to 1000 are dropped without an error.
            if ((value.getDouble() <= 1000) && (value.getDouble() >= -1000))
                animSpeed.set(value.getDouble());
            break;
        case "animation.running":
            animRunning.set(value.getBoolean());
            break;
        default:
            super.setAttributeValue(attribute, value);
            break;
        }
    }

    /**
     * Linear interpolation at the current parameter: start (0,0), end (4,0) and parameter 0.25
     * give (1,0). With speed and animSpeed both 1 the step is 5/180 of the segment, so the end is
     * reached after 36 frames.
     */
    private void updateArc(double speed) {
        startPoint.set(((PGArrowSegment) subject).start).normalizeThird();
        endPoint.set(((PGArrowSegment) subject).end).normalizeThird();
        stepSize = (1.0 / 180.0) * speed * animSpeed.get() * 5;

        currentPos.setReal((1 - parameter) * startPoint.x + parameter
                * endPoint.x, (1 - parameter) * startPoint.y + parameter
                * endPoint.y, 1);
    }

    /**
     * Same interpolation as updateArc, done on the ends mapped with mapFromBasis; currentPos is
     * mapped back with mapToBasis before the move.
     */
    private void updateAlongLine(double speed) {
        BasisElement basis = owner.algorithm.getBasis();
        startPoint.set(((PGArrowSegment) subject).start).normalizeThird();
        endPoint.set(((PGArrowSegment) subject).end).normalizeThird();
        basis.mapFromBasis(startPoint).normalizeThird();
        basis.mapFromBasis(endPoint).normalizeThird();
        stepSize = (1.0 / 180.0) * speed * animSpeed.get() * 5;
        currentPos.setReal((1 - parameter) * startPoint.x + parameter
                * endPoint.x, (1 - parameter) * startPoint.y + parameter
                * endPoint.y, 1);
        basis.mapToBasis(currentPos);
    }

    /**
     * Invalid-frame history covering the current frame, the previous one and the one before it.
     */
    boolean bounceNow = false;

    boolean bouncePrev = false;

    boolean bouncePrev2 = false;

    @Override
    public boolean advance(double speed, Dispatcher access, double lastPaintTime) {
        boolean result = true;
        // MODE_LINEAR and MODE_CONIC_TANGENT call stepAngle directly, which works because their
        // inits zero the center.
        switch (mode) {
        case MODE_CONIC:
            stepConic(speed);
            break;
        case MODE_SPIN:
            stepConic(speed);
            break;
        case MODE_LINEAR:
            stepAngle(speed);
            break;
        case MODE_CONIC_TANGENT:
            stepAngle(speed);
            break;
        case MODE_ARC:
            updateArc(speed);
            break;
        case MODE_CIRCLE:
            stepOnConic(speed);
            break;
        case MODE_SWING:
            stepFixed(speed);
            break;
        case MODE_ALT:
            updateAlongLine(speed);
            break;
        default:
            break;
        }

        access.geometry.currentLocusElement = owner;

        access.geometry.moveIfNotCurrent(owner, currentPos);

        // Tested after the move, so it judges the state the new position produced: the whole
        // geometry's validity without an anchor, or whether the anchor is still defined.
        if (pendingStart
                && (((anchor == null) && (!access.geometry.valid)) || ((anchor != null) && (!anchor.isDefined())))) {
            bouncePrev2 = bouncePrev;
            bouncePrev = bounceNow;
            bounceNow = true;
            result = false;
            // During a run of invalid frames, bouncePrev2 is false on the first and second, so
            // direction flips twice; from the third on it is kept.
            if (!bouncePrev2) {
                direction *= -1;
            }

            if (pendingBounce) {
                pendingStart = false;
            }
        } else {
            bounceNow = false;
            bouncePrev = false;
            bouncePrev2 = false;
        }
        pendingBounce = false;

        // Clamped example: 0.98 plus a step of 0.028 gives 1.008, which becomes 1 with direction
        // reversed, or 0 when backforth is off.
        parameter += (stepSize * direction);
        if (clamped) {
            if (parameter > 1) {
                if (backforth) {
                    parameter = 1;
                    direction *= -1;
                } else {
                    parameter = 0;
                }
            }
            if (parameter < 0) {
                parameter = 0;
                direction *= -1;
            }
        }
        // The parameter is put 0.001 inside the limit and the direction is reversed, so the next
        // step heads back into the range.
        if (bounded && parameter > maxParameter) {
            parameter = maxParameter - 0.001;
            direction *= -1;
        }
        if (bounded && parameter < minParameter) {
            parameter = minParameter + 0.001;
            direction *= -1;
        }

        return result;
    }

    private void stepConic(double speed) {
        // MODE_CONIC rereads the conic's center each frame, so the path follows a moving conic;
        // MODE_SPIN keeps the center initOnConic set.
        if (mode == MODE_CONIC) {
            ((PGConic) subject).getCenter(center);
            center.normalizeThird();
        }
        stepAngle(speed);
    }

    /**
     * The step is 5 degrees, in radians, per unit of speed times animSpeed: with both 1 it is
     * about 0.087, so a full turn takes 72 frames. t = 0 gives origin + center.
     */
    private void stepAngle(double speed) {
        stepSize = PI_VALUE / 180.0 * speed * animSpeed.get() * 5;
        sinValue = Math.sin(parameter);
        cosValue = Math.cos(parameter);
        currentPos.setReal(sinValue * axisX + cosValue * originX + center.x,
                sinValue * axisY + cosValue * originY + center.y, sinValue
                        * axisZ + cosValue * originZ + center.z);
    }

    /**
     * Recomputes the center through the owner's transform every frame, steps in mapped
     * coordinates, then maps currentPos back.
     */
    private void stepOnConic(double speed) {
        BasisElement basis = owner.algorithm.getBasis();
        PGConic c = (PGConic) subject;
        ((BasisTransform) owner.algorithm.getTransform()).centerOf(c.matrix, center);
        basis.mapFromBasis(center);
        center.normalizeThird();
        stepAngle(speed);
        basis.mapToBasis(currentPos);
    }

    /**
     * Rotates origin toward axis about zero, with the third coordinate set to 0, then maps the
     * result back. offset receives the mapped center but is not read here.
     */
    private void stepFixed(double speed) {
        BasisElement basis = owner.algorithm.getBasis();
        offset.set(center);
        basis.mapFromBasis(offset);
        stepSize = PI_VALUE / 180.0 * speed * animSpeed.get() * 5;
        sinValue = Math.sin(parameter);
        cosValue = Math.cos(parameter);
        currentPos.setReal(sinValue * axisX + cosValue * originX, sinValue
                * axisY + cosValue * originY, 0);
        basis.mapToBasis(currentPos);

    }

    @Override
    public void onRunningChanged() {
        // Bounce history and clamping are reset on every start or stop. The mode inits and the
        // forward direction are applied only while the geometry is not suspended.
        pendingStart = true;
        bounceNow = false;
        bouncePrev = false;
        bouncePrev2 = false;
        clamped = false;
        if (!dispatcher.geometry.suspended) {
            if (mode == MODE_ARC)
                initSliderStart();
            if (mode == MODE_ALT)
                initSliderStartInGraph();
            if (mode == MODE_LINEAR)
                initSegment();
            if (mode == MODE_CONIC_TANGENT)
                initFixed();
            if (mode == MODE_SWING)
                initPerpendicular();
            if (mode == MODE_SPIN) {
                // setArcBounds reads the center and parameter that initOnConic has just set, so it
                // must follow it.
                PGConic c = initOnConic();
                setArcBounds(c);
            }
            if (mode == MODE_CONIC)
                initOnConic();
            if (mode == MODE_CIRCLE)
                initCircle();
            direction = 1;
        }
    }

    /**
     * Uses the angle convention of initOnConic, so tStart and tEnd lie in (0, 2π] like parameter.
     * The end is moved up by 2π, or the start down by 2π, so that minParameter ≤ parameter ≤
     * maxParameter. If that spans more than 2π, the bounds are rebuilt around parameter with the
     * two points swapped.
     */
    private void setArcBounds(PGConic conic) {
        bounded = true;
        startPoint.set(((ArrowConic) conic).startPoint).normalizeThird();
        double tStart = PI_VALUE + Math.atan2(center.x - startPoint.x, center.y
                - startPoint.y);
        endPoint.set(((ArrowConic) conic).controlPoint).normalizeThird();
        double tEnd = PI_VALUE + Math.atan2(center.x - endPoint.x, center.y
                - endPoint.y);

        if (tEnd < parameter)
            maxParameter = tEnd + 2 * PI_VALUE;
        else
            maxParameter = tEnd;
        if (tStart > parameter)
            minParameter = tStart - 2 * PI_VALUE;
        else
            minParameter = tStart;
        if ((maxParameter - minParameter) > (2 * PI_VALUE)) {
            if (tStart < parameter)
                maxParameter = tStart + 2 * PI_VALUE;
            else
                maxParameter = tStart;
            if (tEnd > parameter)
                minParameter = tEnd - 2 * PI_VALUE;
            else
                minParameter = tEnd;
        }
    }

    /**
     * Like initOnConic, but the center comes from the owner's transform, and radius and start
     * angle are measured in the coordinates mapFromBasis gives.
     */
    private PGConic initCircle() {
        BasisElement basis = owner.algorithm.getBasis();
        PGConic c = (PGConic) subject;
        PGFlat anch = (PGFlat) owner;
        ((BasisTransform) anch.algorithm.getTransform()).centerOf(c.matrix, center);
        basis.mapFromBasis(center);
        center.normalizeThird();
        anchorPoint.set(anch.coords).normalizeThird();
        basis.mapFromBasis(anchorPoint);
        anchorPoint.normalizeThird();
        radius = Math.sqrt((center.x - anchorPoint.x)
                * (center.x - anchorPoint.x)
                + (center.y - anchorPoint.y) * (center.y - anchorPoint.y));
        axisX = radius;
        axisY = 0;
        axisZ = 0;
        originX = 0;
        originY = radius;
        originZ = 0;
        parameter = PI_VALUE + Math.atan2(center.x - anchorPoint.x, center.y
                - anchorPoint.y);
        return c;
    }

    /**
     * Chooses t so that it reproduces the owner's present position: with axis (r,0,0) and origin
     * (0,r,0) the position is (cx + r·sin t, cy + r·cos t). Example: center (0,0) and owner (0,2)
     * give r = 2 and atan2(0,-2) = π, so t = 2π, which yields (0,2).
     */
    private PGConic initOnConic() {
        PGConic c = (PGConic) subject;
        PGFlat anch = (PGFlat) owner;
        c.getCenter(center);
        center.normalizeThird();
        anchorPoint.set(anch.coords).normalizeThird();
        radius = Math.sqrt((center.x - anchorPoint.x)
                * (center.x - anchorPoint.x)
                + (center.y - anchorPoint.y) * (center.y - anchorPoint.y));
        axisX = radius;
        axisY = 0;
        axisZ = 0;
        originX = 0;
        originY = radius;
        originZ = 0;
        parameter = PI_VALUE + Math.atan2(center.x - anchorPoint.x, center.y
                - anchorPoint.y);
        return c;
    }

    /**
     * origin is the unit vector obtained by crossing the owner's converted coordinates with
     * UNIT_Z, and axis is the perpendicular (y, -x, 0). With the center zero, t = 0 gives origin
     * itself.
     */
    private void initPerpendicular() {
        PGFlat anch = (PGFlat) owner;
        BasisElement basis = anch.algorithm.getBasis();
        offset.set(anch.coords);
        basis.convertFromBasis(offset);
        anchorPoint.setCross(offset, Vec.UNIT_Z).normalizeLength();
        axisVec.setReal(anchorPoint.y, -anchorPoint.x, 0);
        axisX = axisVec.x;
        axisY = axisVec.y;
        axisZ = axisVec.z;
        originX = anchorPoint.x;
        originY = anchorPoint.y;
        originZ = anchorPoint.z;
        parameter = 0;
        center.setReal(0, 0, 0);
    }

    /**
     * Same construction as initPerpendicular, but from the owner's raw coordinates with no basis
     * conversion.
     */
    private void initFixed() {
        PGFlat anch = (PGFlat) owner;
        offset.set(anch.coords);
        anchorPoint.setCross(anch.coords, Vec.UNIT_Z).normalizeLength();
        axisVec.setReal(anchorPoint.y, -anchorPoint.x, 0);
        axisX = axisVec.x;
        axisY = axisVec.y;
        axisZ = axisVec.z;
        originX = anchorPoint.x;
        originY = anchorPoint.y;
        originZ = anchorPoint.z;
        parameter = 0;
        center.setReal(0, 0, 0);
    }

    /**
     * Both vectors are scaled to unit length, axis is their cross product and origin is the owner,
     * so t = 0 is the owner's position. If the two unit vectors are orthogonal, the cross product
     * is a unit vector orthogonal to both, and every t stays orthogonal to the subject's vector.
     */
    private void initSegment() {
        PGFlat subj = (PGFlat) subject;
        PGFlat anch = (PGFlat) owner;

        center.set(subj.coords).normalizeMax().normalizeLength();
        anchorPoint.set(anch.coords).normalizeMax().normalizeLength();
        axisVec.setCross(center, anchorPoint);
        axisX = axisVec.x;
        axisY = axisVec.y;
        axisZ = axisVec.z;
        originX = anchorPoint.x;
        originY = anchorPoint.y;
        originZ = anchorPoint.z;
        parameter = 0;
        // center only held the subject as scratch; it is zeroed so stepAngle adds no offset.
        center.setReal(0, 0, 0);
    }

    /**
     * Starts at the owner's fraction along the segment, dividing by whichever coordinate
     * difference is larger in size. Example: start (0,0), end (4,0) and owner (1,0) give v1 = -4
     * and v2 = -1, so the parameter is 0.25. The segment must have non-zero length.
     */
    private void initSliderStart() {
        clamped = true;
        startPoint.set(((PGArrowSegment) subject).start).normalizeThird();
        endPoint.set(((PGArrowSegment) subject).end).normalizeThird();
        anchorPoint.set(((PGFlat) owner).coords).normalizeThird();
        double v1 = startPoint.x - endPoint.x;
        double v2 = startPoint.x - anchorPoint.x;
        double v3 = startPoint.y - endPoint.y;
        double v4 = startPoint.y - anchorPoint.y;
        if (v1 * v1 > v3 * v3)
            parameter = v2 / v1;
        else
            parameter = v4 / v3;

    }

    /**
     * Same fraction as initSliderStart, taken after all three points are mapped with mapFromBasis,
     * matching updateAlongLine.
     */
    private void initSliderStartInGraph() {
        clamped = true;
        BasisElement basis = owner.algorithm.getBasis();
        startPoint.set(((PGArrowSegment) subject).start).normalizeThird();
        endPoint.set(((PGArrowSegment) subject).end).normalizeThird();
        anchorPoint.set(((PGFlat) owner).coords).normalizeThird();
        basis.mapFromBasis(startPoint).normalizeThird();
        basis.mapFromBasis(endPoint).normalizeThird();
        basis.mapFromBasis(anchorPoint).normalizeThird();
        double v1 = startPoint.x - endPoint.x;
        double v2 = startPoint.x - anchorPoint.x;
        double v3 = startPoint.y - endPoint.y;
        double v4 = startPoint.y - anchorPoint.y;
        if (v1 * v1 > v3 * v3)
            parameter = v2 / v1;
        else
            parameter = v4 / v3;

    }

    @Override
    public ElementPort accept(ElementVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int getPropertyType(String propname) {
        // These keys are the ones getFormulaValue and setFormulaValue switch on.
        if (propname.equals("speed"))
            return 35;
        if (propname.equals("run"))
            return 36;
        return super.getPropertyType(propname);
    }

    Complex complexBuffer = new Complex();

    @Override
    public Expression getFormulaValue(int key) {
        switch (key) {
        case 35:
            return new Complex(animSpeed.get());
        case 36:
            return new Bool(animRunning.get());
        default:
            return super.getFormulaValue(key);
        }
    }

    @Override
    public void setFormulaValue(int key, Expression e, Construction construction) {
        switch (key) {
        case 35:
            // Null or wrongly typed values are ignored. Speed takes only the real part and skips
            // the range check of setAttributeValue; sinValue is borrowed as scratch and is
            // overwritten by the next step.
            if (e != null && e.getType() == NUMBER) {
                Complex decimal = (Complex) e;
                sinValue = decimal.real;
                this.animSpeed.set(sinValue);
            }
            break;
        case 36:
            if (e != null && e.getType() == BOOLEAN)
                animRunning.set(((Bool) e).value);
            break;
        default:
            super.setFormulaValue(key, e, construction);
            break;
        }
    }

    static {
        // This order becomes the order getAttributes returns: the two animation attributes first,
        // then the common ones.
        properties.add(SPEED_PROPERTY);
        properties.add(RUNNING_PROPERTY);

        properties.add(Attribute.COMMON);
        properties.add(Attribute.COMMON_EXTRA);
    }
}
