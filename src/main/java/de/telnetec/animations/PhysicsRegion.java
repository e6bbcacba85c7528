/*
 * Applies region forces to masses whose positions lie inside a polygon. setParams binds the
 * polygon, sets strength and friction and takes the animator's mass list. Each addForces call
 * copies the polygon's corner coordinates into a reused array, tests every mass with an even-odd
 * crossing test and, for masses inside, adds a charge-scaled force perpendicular to the velocity
 * plus a linear drag. Strength and friction are also reachable from scripts, export and the
 * inspector.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Values;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class PhysicsRegion extends BehaviorAdaptor {

    public PGPolygon shape;
    public double strength = 1.0;
    public double friction = 0.0;
    public double scratchX, scratchY;
    /**
     * Set by setParams to the animator's mass list; addForces casts every element to Mass.
     */
    public Vector masses;

    public static final Attribute MAGNETIC_SETTING = new DoubleSliderAttribute(3, 26, 1, "region.magnetic", -3.0, 3.0, true),
    FRICTION_SETTING = new DoubleSliderAttribute(3, 26, 1, "region.friction", 0.0, 3.0, true);

    /**
     * One static list shared by all instances.
     */
    private static final Vector<Attribute> settings = new Vector<Attribute>(2);

    static {
        settings.add(MAGNETIC_SETTING);
        settings.add(FRICTION_SETTING);
    }

    @Override
    public Vector<Attribute> getProperties() {
        return settings;
    }

    @Override
    public Object getProperty(Attribute property) throws AttributeException {

        switch (property.getId()) {
            case "region.magnetic":
                return strength;
            case "region.friction":
                return friction;
            default:
                return super.getProperty(property);
        }
    }

    @Override
    public void setProperty(Attribute property, AttributeValue value) throws AttributeException {

        switch (property.getId()) {
            case "region.magnetic":
                strength = value.getDouble();
                break;
            case "region.friction":
                friction = value.getDouble();
                break;
            default:
                super.setProperty(property, value);
        }
    }

    public PGPolygon getShape() {
        return shape;
    }

    /**
     * Allocates one Point2 per polygon point at this moment; addForces fills them without
     * resizing, so the array length stays the corner count seen here.
     */
    public void setShape(PGPolygon shape) {
        this.shape = shape;
        corners = new Point2[shape.points.size()];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Point2();
        }
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double r) {
        strength = r;

    }

    public double getFriction() {
        return friction;
    }

    public void setFriction(double r) {
        friction = r;

    }

    // region forces should be added here.
    @Override
    public void addForces() {
        // just to spare that we have an array of objects..create them in 
        // fast numerical access array, synced with the polygon points.
        for (int i = 0; i < corners.length; i++) {
            // Corner coordinates are dehomogenized as x/z, y/z, matching the positions of the
            // masses.
            Point2 p = corners[i];
            PGPoint q = shape.points.get(i);
            p.setX(q.coords.x / q.coords.z);
            p.setY(q.coords.y / q.coords.z);
        }
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            if (containsPoint(m.posX, m.posY)) {
                // The force strength·charge·(vy, -vx) is perpendicular to the velocity and does no
                // work, and -friction·v is a drag not scaled by mass; strength 1, charge 2,
                // velocity (1,0) and friction 0 add (0,-2).
                m.forceX += strength * m.velocityY * m.charge - friction * m.velocityX;
                m.forceY += -strength * m.velocityX * m.charge - friction * m.velocityY;
            }
        }
    }

    /**
     * Returns 0; neither part of the region force derives from a potential.
     */
    @Override
    public double potentialEnergy() {
        return 0;
    }

    /**
     * The real parts of the second and third arguments become strength and friction, in the order
     * export writes them; the element must be a PGPolygon.
     */
    @Load
    public void setParams(StringPGPair elem, Complex radius, Complex mass) {

        strength = radius.real;
        friction = mass.real;
        elem.element.attach(this);

        setShape((PGPolygon) elem.element);
        masses = application.animator.masses;
    }

    @Override
    public void export(PrintWriter out, GlobalSimulation s) {
        out.println("behavior {PhysicsRegion();");
        out.println("          setParams(" + shape + "," + strength + "," + friction + ");");
        writeBody(out, this, s);
        out.println("         }");
    }
    private Point2[] corners = null;

    /**
     * Even-odd test with a ray toward +x on a 1/1000 grid: coordinates are multiplied by 1000 and
     * truncated toward zero, so points within 0.001 of an edge may land on either side, and values
     * past about ±2.1 million saturate at the int limits.
     */
    public boolean containsPoint(double xf, double yf) {
        int x = (int) (xf * 1000);
        int y = (int) (yf * 1000);
        // Starts with the edge from the last corner to the first; corners must hold at least one
        // entry, or corners[-1] throws.
        int j = corners.length - 1;
        int cross = 0;
        int prevx = (int) (1000 * corners[j].getX());
        int prevy = (int) (1000 * corners[j].getY());
        for (int i = 0; i < corners.length; i++) {
            int pxX = (int) (1000 * corners[i].getX());
            int pxY = (int) (1000 * corners[i].getY());
            // Horizontal edges are skipped; this also keeps prevy - pxY nonzero in the slope test
            // below.
            if (pxY != prevy) {
                int minX, maxY, minY;
                double dx, dy;
                if (pxX < prevx) {
                    // An edge wholly at or left of the point (x at least its larger x) cannot meet
                    // the ray.
                    if (x >= prevx) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    minX = pxX;
                } else {
                    if (x >= pxX) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    minX = prevx;
                }
                // The y range is half-open [minY, maxY), so a vertex shared by two edges is
                // counted once.
                if (pxY < prevy) {
                    minY = pxY;
                    maxY = prevy;
                    if (y < minY) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    if (y >= maxY) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    // An edge wholly right of the point within its y range always crosses the ray.
                    // Worked: for the unit square and point (0.5,0.5), only the edge (1,0)-(1,1)
                    // counts, one crossing, inside.
                    if (x < minX) {
                        cross++;
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    dx = x - pxX;
                    dy = y - pxY;
                } else {
                    minY = prevy;
                    maxY = pxY;
                    if (y < minY) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    if (y >= maxY) {
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    if (x < minX) {
                        cross++;
                        prevx = pxX;
                        prevy = pxY;
                        continue;
                    }
                    dx = x - prevx;
                    dy = y - prevy;
                }
                // Compares x with the edge's x at height y, both measured from the lower endpoint;
                // true means the crossing lies right of the point.
                if (dx < ((dy / (prevy - pxY)) * (prevx - pxX))) {
                    cross++;
                }
            }
            prevx = pxX;
            prevy = pxY;
        }
        // An odd crossing count means inside.
        return ((cross & 1) != 0);
    }

    @Override
    public int getPropertyId(String name) {
        if (name.equals("strength")) {
            return STRENGTH;
        }
        if (name.equals("friction")) {
            return FRICTION;
        }
        return super.getPropertyId(name);
    }

    @Override
    public Expression getFieldValue(int id) {
        switch (id) {
            case STRENGTH:
                return new Complex(strength);
            case FRICTION:
                return new Complex(friction);

        }
        return super.getFieldValue(id);
    }

    @Override
    public void setFieldValue(int id, Expression e, Construction construction) {
        // Null or non-number values for these ids are ignored and not passed to the superclass.
        switch (id) {
            case STRENGTH:
                if (e != null && e.getDimension() == Values.NUMBER) {
                    strength = ((Complex) e).real;
                }
                return;
            case FRICTION:
                if (e != null && e.getDimension() == Values.NUMBER) {
                    friction = ((Complex) e).real;
                }
                return;

        }

        super.setFieldValue(id, e, construction);
    }

    @Override
    public PGElement getElement() {
        return getShapeObject();
    }

    public PGPolygon getShapeObject() {
        return shape;
    }
}
