/*
 * Simulates a point-like body that drives a geometry point, reading the point's homogeneous
 * coordinates as x/z, y/z and writing computed positions back to it. init inspects the point's
 * algorithm to choose free, line or circle motion. prepare reads the point, clears forces and
 * caches the circle centre or line direction. Forces are gathered through addForceX/addForceY and
 * addForces. applyStep rebuilds position and velocity from the saveSnapshot values plus weighted
 * samples from storeSample, and updatePosition projects the velocity onto the circle or line and
 * moves the point. Script export, scripting property ids with a negated y axis, and inspector
 * attributes expose the same fields.
 */
package de.telnetec.animations;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.IntegerSliderAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Values;
import de.telnetec.math.Vec2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Body is the interface that governs classes used for simulation.
 */
@Load
public class Mass extends BehaviorAdaptor implements Body {
    
   
	/**
	 * Arrow whose end point dragTo shifts along with this body's point; when null, dragTo does
	 * nothing.
	 */
	public Velocity velocityArrow;
    // the constraint point
    public PGPoint point;
    // current position
    public double posX, posY;
    // external forces 
    public double forceX=0.0, forceY=0.0;

    /**
     * Velocity in the point's dehomogenized coordinates; getFieldValue and setFieldValue negate
     * the y component for scripts.
     */
    public double velocityX=0.0, velocityY=0.0;

    /**
     * Scales the drag force in addForces and divides forces into accelerations in storeSample; a
     * mass of 0 makes those samples infinite or NaN.
     */
    public double mass = 1.0;
    public int charge = 0;
    /**
     * Only stored, exported and exposed through properties here; no force or motion code in this
     * class reads it.
     */
    public double radius = 1.0;
    /**
     * Fraction of velocity lost per unit time under pure drag: friction 0.5 makes damping ln 2, so
     * the speed halves each time unit.
     */
    public double friction = 0.0;
    /**
     * Decay rate kept as -ln of the retained fraction by setFriction and recomputed on every
     * addForces call.
     */
    public double damping = 0.0;
    public boolean limitSpeed = false;
    /**
     * When set, restoreSnapshot and loadState leave position and velocity untouched and applyStep
     * zeroes the velocity.
     */
    public boolean fixed = false;
    /**
     * Reused homogeneous target (z = 1) passed to moveIfNotCurrent by updatePosition.
     */
    public Vec targetPosition = new Vec(0, 0, 0);
    /**
     * True only while updatePosition moves the point, so that dragTo leaves the velocity arrow
     * alone during that move.
     */
    boolean updatingPoint = false;

    
    
    @Override
    public double getPosX() {
        return posX;
    }

    @Override
    public double getPosY() {
        return posY;
    }

    @Override
    public double getMass() {
        return mass;
    }

    @Load
    public void setMass(double m) {
        mass = m;
    }

    /**
     * Worked values: f = 0 gives damping 0, f = 0.5 gives ln 2 ≈ 0.693, f = 1 gives infinite
     * damping and f > 1 gives NaN.
     */
    @Load
    public void setFriction(double f) {
        friction = f;
        damping = -Math.log(1 - f);
    }

    @Override
    public int getCharge() {
        return charge;
    }

    /**
     * Forces accumulate until clearForces or clearMotion resets them.
     */
    @Override
    public void addForceX(double x) {
        forceX += x;
    }

    @Override
    public void addForceY(double y) {
        forceY += y;
    }

    @Load
    public void setCharge(int c) {
        charge = c;
    }

    /**
     * A point with z = 0 yields infinite or NaN coordinates here; point must be set by setParams
     * first.
     */
    public void syncPosition() {
        // back up anchor position
        anchorX = point.coords.x / point.coords.z;
        anchorY = point.coords.y / point.coords.z;

        posX = point.coords.x / point.coords.z;
        posY = point.coords.y / point.coords.z;
        originX = posX;
        originY = posY;
    }

    
    // movement type
    public int motionType = FREE;
    /**
     * Motion type codes; for any other value constrainVelocity, storeSample and the non-drag part
     * of updatePosition do nothing.
     */
    public static int FREE = 0,
    		ON_LINE = 1,
    		ON_CIRCLE = 2;
 
    /**
     * The checks run in sequence, so a later match overrides an earlier one; an algorithm of none
     * of the three types keeps the current motionType.
     */
    @Override
    public void init() {
        // introspect point
        if (point.algorithm instanceof FreePoint) {
            motionType = FREE;
        }
        if (point.algorithm instanceof PointOnCircle) {
            motionType = ON_CIRCLE;
        }
        if (point.algorithm instanceof PointOnLine) {
            motionType = ON_LINE;
        }
        syncPosition();
    }

    @Override
    public void refresh() {
        // sync point
        syncPosition();
    }

    /**
     * Unlike clearForces, this also zeroes the velocity.
     */
    @Override
    public void clearMotion() {
        forceX = 0;
        forceY = 0;
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * The friction argument is the retained fraction: a script value of 0.9 stores friction 0.1
     * and damping -ln 0.9 ≈ 0.105, and export writes 1 - friction so the value round-trips; attach
     * runs after all fields are set.
     */
    @Load
    public void setParams(StringPGPair elem, Complex mass, Complex friction, Bool limitSpeed) {
        point = (PGPoint) elem.element;

        this.mass = mass.real;
        setFriction(1 - friction.real);
        this.limitSpeed = limitSpeed.getFlag();

        elem.element.attach(this);
    }

    /**
     * The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
     */
    @Load
    public void setCharge(Complex c) {
        charge = (int) (c.real);
    }

    @Load
    public void setRadius(Complex r) {
        radius = r.real;
    }

    @Load
    public void setFixed() {
        fixed = true;
    }

    public Environment environment = new Environment();

    /**
     * -1 keeps the default Environment; any other value indexes application.animator.bodies, and
     * that element must be an Environment or the cast throws.
     */
    @Load
    public void setEnvironment(Complex i) {
        int E = (int) i.real;

        if (E != -1) {
            environment = (Environment) application.animator.bodies.get(E);
        }
    }

    /**
     * Optional lines are written only for a non-zero radius, a non-zero charge, fixed, a non-empty
     * script, or an environment found in s.bodies, whose index in that list is written.
     */
    @Override
    public void export(PrintWriter out, GlobalSimulation s) {
        out.println("behavior {Mass();");
        out.println("          setParams(" + point + "," + mass + "," + (1 - friction) + "," + limitSpeed + ");");
        if (radius != 0.0) {
            out.println("          setRadius(" + radius + ");");
        }
        if (charge != 0) {
            out.println("          setCharge(" + charge + ");");
        }
        if (fixed) {
            out.println("          setFixed();");
        }
        if (getScript() != null && !getScript().isEmpty()) {
            out.println("          setScript(" + MessageFormatter.quote(getScript()) + ");");
        }
        if (s.bodies.contains(environment)) {
            out.println("           setEnvironment(" + s.bodies.indexOf(environment) + ");");
        }
        writeBody(out, this, s);
        out.println("         }");
    }
    
    // MOvEMENT STATE 

    public double anchorX;
    public double anchorY;
    
    /**
     * Last four positions seen while dragging, newest first; updatePosition uses them to estimate
     * velocity.
     */
    public double pastX1, pastY1, pastX2, pastY2, pastX3, pastY3, pastX4, pastY4;

    
    // position at the start of the step
    public double originX, originY;
    // reference velocity
    public double stepStartVelX, stepStartVelY;
    /**
     * Set by prepare and used by applyStep to scale the samples.
     */
    double timeStep;
    /**
     * Cached by prepare for ON_CIRCLE and read by storeSample and updatePosition, so prepare must
     * run before them in each step.
     */
    double circleCenterX = 0, circleCenterY = 0;
    /**
     * Unit line direction cached by prepare for ON_LINE and read by storeSample and
     * updatePosition.
     */
    double lineDirX = 0, lineDirY = 0;

    @Override
    public void prepare(double timeStep) {
        // fetch anchor position
        posX = point.coords.x / point.coords.z;
        posY = point.coords.y / point.coords.z;

        // write back anchor positions
        originX = posX;
        originY = posY;

        stepStartVelX = velocityX;
        stepStartVelY = velocityY;

        // write back timestep
        this.timeStep = timeStep;

        // clear all forces
        clearForces();

        if (motionType == ON_CIRCLE) {
            Vec c = ((PointOnCircle) point.algorithm).getCenter();
            circleCenterX = c.x / c.z;
            circleCenterY = c.y / c.z;
        }
        if (motionType == ON_LINE) {
            // The first two components (a, b) turned a quarter turn to (b, -a) give a direction
            // perpendicular to them; e.g. (0, 2) becomes (2, 0) and normalizes to (1, 0). A zero
            // vector gives NaN.
            Vec c = ((PointOnLine) point.algorithm).getLineParams().vector;
            lineDirX = c.y;
            lineDirY = -c.x;
            double len = Math.sqrt(lineDirX * lineDirX + lineDirY * lineDirY);
            lineDirX /= len;
            lineDirY /= len;
        }
    }

    /**
     * Sets velocity to (toX, toY), or to its projection on the circle tangent or line; unlike
     * storeSample it reads the point, centre and line live instead of using the values cached by
     * prepare.
     */
    public void constrainVelocity(double toX, double toY) {
        if (motionType == FREE) {
            velocityX = toX;
            velocityY = toY;
        }
        
        if (motionType == ON_CIRCLE) {
            // Despite the names, my and cy hold x values and mx and cx hold y values; (dx, dy) =
            // (centre y - y, x - centre x) is the radius turned a quarter turn. E.g. point (1,0)
            // on centre (0,0) gives tangent (0,1), so target (2,3) becomes velocity (0,3).
            double my = point.coords.x / point.coords.z;
            double mx = point.coords.y / point.coords.z;
            // circle center
            Vec c = ((PointOnCircle) point.algorithm).getCenter();
            double cy = c.x / c.z;
            double cx = c.y / c.z;
            // center - my
            double dx = -mx + cx;
            double dy = my - cy;
            double dd = Math.sqrt(dx * dx + dy * dy);
            dy /= dd;
            dx /= dd;
            double sp = dx * toX + dy * toY;
            velocityX = dx * sp;
            velocityY = dy * sp;
        }
        if (motionType == ON_LINE) {
            Vec c = ((PointOnLine) point.algorithm).getLineParams().vector;
            // compute line direction
            double lineDirX = c.y;
            double lineDirY = -c.x;
            double len = Math.sqrt(lineDirX * lineDirX + lineDirY * lineDirY);
            lineDirX /= len;
            lineDirY /= len;
            // project dV onto line direction
            double sp = lineDirX * toX + lineDirY * toY;
            velocityX = lineDirX * sp;
            velocityY = lineDirY * sp;
        }
    }

    @Override
    public void clearForces() {
        forceX = 0;
        forceY = 0;
    }

    @Override
    public void addForces() {
        double v = Math.sqrt(velocityX * velocityX + velocityY * velocityY);

        double factor = 1;
        // With limitSpeed, speeds above 0.1 scale the retained fraction by 0.1 / v; e.g. v = 0.5
        // gives factor 0.2.
        if (v > 0.1 && limitSpeed) {
            factor = 0.1 / v;
        }
        
        double envfac = 1.0 - environment.friction;
        factor *= envfac;
        // With friction 0, no limit and environment friction 0 this is -ln 1 = 0; limited at v =
        // 0.5 it is -ln 0.2 ≈ 1.61.
        damping = -Math.log((1.0 - friction) * factor);
        
        // A retained fraction of 0, from friction or environment friction of 1, makes the log
        // infinite; 1e13 replaces it so that damping times velocity stays a number.
        if (Double.isInfinite(damping)) {
            damping = 1e13;
        }

        // compute and add friction
        forceX += -velocityX * damping * mass;
        forceY += -velocityY * damping * mass;
    }

    /**
     * State at the start of the integration step; applyStep rebuilds position and velocity from
     * it.
     */
    double snapX = 0, snapY = 0, snapVelX = 0, snapVelY = 0;

    @Override
    public void saveSnapshot() {
        snapX = posX;
        snapY = posY;
        snapVelX = velocityX;
        snapVelY = velocityY;
    }

    @Override
    public void restoreSnapshot() {
        if (!fixed) {
            posX = snapX;
            posY = snapY;
            velocityX = snapVelX;
            velocityY = snapVelY;
        }
    }

    /**
     * Ten slots shared by storeSample (velocity and acceleration samples) and saveState (position
     * and velocity), so a slot holds whichever wrote to it last; indices outside 0..9 throw.
     */
    double[] sampleX = new double[10],
            sampleY = new double[10],
            sampleDX = new double[10],
            sampleDY = new double[10];

    /**
     * Slot s gets the state's derivative: the velocity for the position and force / mass for the
     * velocity, with the force reduced to its component along the circle tangent or the line.
     */
    @Override
    public void storeSample(int s) {
        if (motionType == FREE) {
            sampleX[s] = velocityX;
            sampleY[s] = velocityY;
            sampleDX[s] = forceX / mass;
            sampleDY[s] = forceY / mass;
        }

        if (motionType == ON_CIRCLE) {
            // tangent direction of the circle
            double dx2 = posY - circleCenterY;
            double dy2 = -posX + circleCenterX;
            double dd = Math.sqrt(dx2 * dx2 + dy2 * dy2);
            dx2 /= dd;
            dy2 /= dd;
            double dotfac2 = dx2 * forceX + dy2 * forceY;

            sampleX[s] = velocityX;
            sampleY[s] = velocityY;
            sampleDX[s] = dx2 * dotfac2 / mass;
            sampleDY[s] = dy2 * dotfac2 / mass;
        }
        if (motionType == ON_LINE) {

            double dotfac2 = lineDirX * forceX + lineDirY * forceY;
            sampleX[s] = velocityX;
            sampleY[s] = velocityY;
            sampleDX[s] = lineDirX * dotfac2 / mass;
            sampleDY[s] = lineDirY * dotfac2 / mass;
        }
    }

    /**
     * Needs saveSnapshot and storeSample for slots 0 .. usetable-1 first; usetable must not exceed
     * the length of table or 10. E.g. usetable 1 with table[0] = 1 is an Euler step, pos = snap +
     * v·timeStep.
     */
    @Override
    public void applyStep(double s, int usetable, double table[]) {
        // A fixed or pinned body keeps its position and only has its velocity zeroed.
        if (fixed || point.style.isPinned()) {
            velocityX = 0;
            velocityY = 0;
        } else {
            posX = snapX;
            posY = snapY;
            velocityX = snapVelX;
            velocityY = snapVelY;

            int MAXSAMPLES = usetable;
            for (int a = 0; a < MAXSAMPLES; a++) {
                posX += table[a] * sampleX[a] * timeStep;
                posY += table[a] * sampleY[a] * timeStep;
                velocityX += table[a] * sampleDX[a] * timeStep;
                velocityY += table[a] * sampleDY[a] * timeStep;
            }
        }
    }

    /**
     * Writes into the same arrays as storeSample, replacing any sample stored at idx.
     */
    @Override
    public void saveState(int idx) {
        sampleX[idx] = posX;
        sampleY[idx] = posY;
        sampleDX[idx] = velocityX;
        sampleDY[idx] = velocityY;
    }

    @Override
    public void loadState(int idx) {
        if (!fixed) {
            posX = sampleX[idx];
            posY = sampleY[idx];
            velocityX = sampleDX[idx];
            velocityY = sampleDY[idx];
        }
    }

    /**
     * Writes the simulated position back to the point, projecting the velocity onto the circle or
     * line the point is bound to.
     *
     * While the point is dragged, the position is taken from the point and the velocity is
     * estimated from earlier positions.
     */
    @Override
    public void updatePosition() {

        // first check for dragging.
        if (application.animator.isDragged(point)) {

            // Shifts the drag history so that afterwards pastX4 holds the position from four
            // updates earlier.
            pastX4 = pastX3;
            pastY4 = pastY3;
            pastX3 = pastX2;
            pastY3 = pastY2;
            pastX2 = pastX1;
            pastY2 = pastY1;
            pastX1 = posX;
            pastY1 = posY;
            posX = point.coords.x / point.coords.z;
            posY = point.coords.y / point.coords.z;
            // Forces are dropped while the point is dragged.
            forceX = 0;
            forceY = 0;

            // Displacement over four updates halved, not divided by the time step; a point moving
            // 0.1 per update gets velocity 0.2.
            velocityX = (posX - pastX4) / 2.0;
            velocityY = (posY - pastY4) / 2.0;

            return;
        }

        if (motionType == FREE) {
            targetPosition.setReal(posX, posY, 1);
            updatingPoint = true;
            application.geometry.moveIfNotCurrent(point, targetPosition);
            updatingPoint = false;
        }

        if (motionType == ON_CIRCLE) {
            // Keeps the speed but turns the velocity onto the tangent, with the sign that agrees
            // with the old direction; at (1,0) around the origin, (0.3, 0.4) of speed 0.5 becomes
            // (0, 0.5) because (0, -0.5) points against it.
            double dx = posY - circleCenterY;
            double dy = -posX + circleCenterX;
            double len = Math.sqrt(dx * dx + dy * dy);
            dx /= len;
            dy /= len;
            double sp2 = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            double vx2 = dx * sp2, vy2 = dy * sp2;
            if ((vx2 * velocityX + vy2 * velocityY) < 0) {
                velocityX = -vx2;
                velocityY = -vy2;
            } else {
                velocityX = vx2;
                velocityY = vy2;
            }

            targetPosition.setReal(posX, posY, 1);
            // updatingPoint brackets the move so dragTo, if it runs during it, leaves the velocity
            // arrow alone.
            updatingPoint = true;
            application.geometry.moveIfNotCurrent(point, targetPosition);
            updatingPoint = false;
        }

        if (motionType == ON_LINE) {
            // Drops the velocity component across the line; direction (1,0) turns (0.3, 0.4) into
            // (0.3, 0).
            double dP = lineDirX * velocityX + lineDirY * velocityY;
            velocityX = dP * lineDirX;
            velocityY = dP * lineDirY;
            targetPosition.setReal(posX, posY, 1);
            updatingPoint = true;
            application.geometry.moveIfNotCurrent(point, targetPosition);
            updatingPoint = false;
        }
    }

    @Override
    public double sampleDistance(int i, int j) {
        // Squared Euclidean distance between slots i and j over all four arrays.
        return (sampleX[i] - sampleX[j]) * (sampleX[i] - sampleX[j])
                + (sampleY[i] - sampleY[j]) * (sampleY[i] - sampleY[j])
                + (sampleDX[i] - sampleDX[j]) * (sampleDX[i] - sampleDX[j])
                + (sampleDY[i] - sampleDY[j]) * (sampleDY[i] - sampleDY[j]);
    }

    @Override
    public double getKineticEnergy() {
        return 0.5 * mass * (velocityX * velocityX + velocityY * velocityY);
    }

    @Override
    public double getDampingSum() {
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////
    // contacts
    public void connect(Mass m2) {
        // Set.add returns false for a mass already connected, so applyHit runs only when the
        // connection is new.
        if (connected.add(m2)) {
            applyHit(m2);
        }
    }

    public void disconnect(Mass m2) {
        connected.remove(m2);
    }

    @Override
    public int getPropertyId(String name) {
        if (name.equals("vx")) {
            return VELOCITY_X;
        }
        if (name.equals("vy")) {
            return VELOCITY_Y;
        }
        if (name.equals("v")) {
            return VELOCITY;
        }

        if (name.equals("posx")) {
            return POSITION_X;
        }
        if (name.equals("posy")) {
            return POSITION_Y;
        }
        if (name.equals("pos")) {
            return POSITION;
        }

        if (name.equals("fx")) {
            return FORCE_X;
        }
        if (name.equals("fy")) {
            return FORCE_Y;
        }
        if (name.equals("f")) {
            return FORCE;
        }
        if (name.equals("kinetic")) {
            return KINETIC_ENERGY;
        }
        // "kinetic" and "ke" are aliases. setFieldValue has no case for KINETIC_ENERGY, so writes to
        // it go to the superclass.
        if (name.equals("ke")) {
            return KINETIC_ENERGY;
        }
        if (name.equals("mass")) {
            return MASS;
        }
        if (name.equals("charge")) {
            return CHARGE;
        }
        if (name.equals("radius")) {
            return RADIUS;
        }
        if (name.equals("friction")) {
            return FRICTION;
        }

        return super.getPropertyId(name);
    }

    /**
     * y components are negated: internal velocityY 2 reads as vy -2, and setFieldValue negates
     * again so a written value reads back unchanged.
     */
    @Override
    public Expression getFieldValue(int id) {
        switch (id) {
            case VELOCITY_X:
                return new Complex(velocityX);
            case VELOCITY_Y:
                return new Complex(-velocityY);
            case VELOCITY:
                return new Vec2(velocityX, -velocityY);
            case FORCE_X:
                return new Complex(forceX);
            case FORCE_Y:
                return new Complex(-forceY);
            case FORCE:
                return new Vec2(forceX, -forceY);
            case KINETIC_ENERGY:
                return new Complex(getKineticEnergy());
            case MASS:
                return new Complex(mass);
            case CHARGE:
                return new Complex(charge);
            case RADIUS:
                return new Complex(radius);
            case FRICTION:
                return new Complex(friction);
            case POSITION_X:
                return new Complex(posX);
            case POSITION_Y:
                return new Complex(-posY);
            case POSITION:
                return new Vec2(posX, -posY);
        }
        return super.getFieldValue(id);
    }

    @Override
    public void setFieldValue(int id, Expression e, Construction construction) {
        // Null or dirty expressions are ignored; for the ids handled here a value of the wrong
        // dimension is dropped and never reaches the superclass.
        if (e == null || e.isDirty()) {
            return;
        }
        switch (id) {
            case VELOCITY_X:
                if (e.getDimension() == Values.NUMBER) {
                    velocityX = ((Complex) e).real;
                }
                return;
            case VELOCITY_Y:
                if (e.getDimension() == Values.NUMBER) {
                    velocityY = -((Complex) e).real;
                }
                return;
            case VELOCITY:
                if (e.getDimension() == Values.LIST
                        && ((ListValue) e).isVectorValue()) {
                    Vec2 v2 = ((ListValue) e).asVec2();
                    velocityX = v2.firstReal;
                    velocityY = -v2.secondReal;
                }
                return;

            case FORCE_X:
                if (e.getDimension() == Values.NUMBER) {
                    forceX = ((Complex) e).real;
                }
                return;
            case FORCE_Y:
                if (e.getDimension() == Values.NUMBER) {
                    forceY = -((Complex) e).real;
                }
                return;
            case FORCE:
                if (e.getDimension() == Values.LIST
                        && ((ListValue) e).isVectorValue()) {
                    Vec2 v2 = ((ListValue) e).asVec2();
                    forceX = v2.firstReal;
                    forceY = -v2.secondReal;
                }
                return;

            case MASS:
                if (e.getDimension() == Values.NUMBER) {
                    mass = ((Complex) e).real;
                }
                return;
            case CHARGE:
                if (e.getDimension() == Values.NUMBER) {
                    charge = (int) ((Complex) e).real;
                }
                return;
            case RADIUS:
                if (e.getDimension() == Values.NUMBER) {
                    radius = e.getAngle();
                }
                return;
            case FRICTION:
                if (e.getDimension() == Values.NUMBER) {
                    // Goes through setFriction so damping matches the new friction.
                    setFriction(e.getAngle());
                }
                return;

        }

        super.setFieldValue(id, e, construction);
    }
    
	
	//////////////////////////////////////////////////////////////////
	// Inspector
	//////////////////////////////////////////////////////////////////
	
	public static final Attribute 
		MASS_SETTING = new DoubleSliderAttribute(3, 20, 1, 
			"mass.mass", 0.0, 3.0, true),
		
		FRICTION_SETTING = new DoubleSliderAttribute(3, 20, 2, 
			"mass.friction", 0.0, 1.0, true),
	
		CHARGE_SETTING = new IntegerSliderAttribute(3, 20, 3, 
			"mass.charge", -5, 5, true),
	
		RADIUS_SETTING = new DoubleSliderAttribute(3, 20, 4, 
			"mass.radius", 0.0, 5.0, true),
	
		FIXED_SETTING = new BooleanAttribute(3, 20, 5, 
			"mass.fixed", true),
	
		LIMIT_SPEED_SETTING = new BooleanAttribute(3, 20, 6, 
			"mass.limitspeed", true);
	
	/**
	 * One static list for all instances, ending with the inherited scriptParam.
	 */
	private static final Vector<Attribute> settings = new Vector<Attribute>();
	
	static {
		settings.add(MASS_SETTING);
		settings.add(FRICTION_SETTING);
		settings.add(CHARGE_SETTING);
		settings.add(RADIUS_SETTING);
		settings.add(FIXED_SETTING);
		settings.add(LIMIT_SPEED_SETTING);
		settings.add(scriptParam);
	}
	
	@Override
	public Vector<Attribute> getProperties() {
		return settings;
	}

	@Override
	public Object getProperty(Attribute property) throws AttributeException {
		
		switch(property.getId()) {
		case "mass.mass" : 		return mass;
		case "mass.friction" : 	return friction;
		case "mass.charge" : 	return charge;
		case "mass.radius" : 	return radius;
		// The script entry uses the id bouncer.script rather than a mass id.
		case "mass.fixed" : 	return fixed ? Boolean.TRUE : Boolean.FALSE;
		case "mass.limitspeed" : return limitSpeed ? Boolean.TRUE : Boolean.FALSE;
		case "bouncer.script" : return getScript();
		default:
			return super.getProperty(property);
		}
	}

	@Override
	public void setProperty(Attribute property, AttributeValue value) throws AttributeException {
		
		switch(property.getId()) {
		case "mass.mass" :
			mass = value.getDouble();
			break;
		case "mass.friction" :
			// setFriction also recomputes damping.
			setFriction(value.getDouble());
			break;
		case "mass.charge" :
			charge = value.getInt();
			break;
		case "mass.radius" :
			radius = value.getDouble();
			break;
		case "mass.fixed" :
			fixed = value.getBoolean();
			break;
		case "mass.limitspeed" :
			limitSpeed = value.getBoolean();
			break;
		case "bouncer.script" : 
			setScriptText(value.getString());
			break;
		default:
			super.setProperty(property, value);
		}
	}

	/**
	 * Moves the velocity arrow's end point by B - A, after normalizeThird on each vector, so the
	 * arrow keeps its offset from the point; e.g. A (1,1), B (2,1) and end (3,4) give (4,4).
	 */
	@Override
	public void dragTo(Vec A,Vec B) {
		if (velocityArrow != null) {
			if (!updatingPoint) {
				PGPoint v = velocityArrow.endPoint;
				if (v != null) {
					Vec 
						g1 = new Vec(A),
						g2 = new Vec(B),
						g3 = new Vec(v.coords)	;
					g1.normalizeThird();
					g2.normalizeThird();
					g3.normalizeThird();
					
					g3.add(g2).subtract(g1);
					application.geometry.moveIfNotCurrent(v, g3);
				}
			}
		}
	}

	Complex massComplex = new Complex();

	Set<Mass> connected = new HashSet<Mass>();
   

	/**
	 * The same point is returned by getElement.
	 */
	public PGPoint getPoint() {
		return point;
	}

	@Override
	public PGElement getElement() {
		return getPoint();
	}
}
