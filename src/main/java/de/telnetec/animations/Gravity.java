/*
 * Applies a uniform force defined by an arrow in the construction. The force vector is the arrow's
 * end minus its start, in dehomogenized coordinates, times strength. applyMassForces adds it,
 * scaled by each mass, to the masses in the cached list. applyForces adds it, scaled by dt, to a
 * single force sum. potentialEnergy returns the matching linear potential. Strength is open to the
 * inspector and to scripts, and setParams both restores the behavior from export and caches the
 * mass list.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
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
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Gravity extends BehaviorAdaptor {
    public PGArrowSegment gravityLine;
    public PGPoint gravityStart, gravityEnd;
    public double strength = 0.02;

    /**
     * Force per unit mass from the latest applyForces or applyMassForces call.
     */
    public double forceX, forceY;

    /**
     * Taken from the animator in setParams. applyMassForces uses this reference, while
     * potentialEnergy reads the animator's list again.
     */
    public Vector masses;

    // precooked attributes

    public static final Attribute strengthProperty = new DoubleSliderAttribute(
        3, 25, 1, "gravity.strength", 0.0, 0.1, true
    );

    private static Vector<Attribute> parameters = new Vector<>(1);

    static {
        parameters.add(strengthProperty);
    }

    @Override
    public Vector<Attribute> getParameters() {
        return parameters;
    }

    // attribute getters and setters

    @Override
    public Object getProperty(Attribute attr) throws AttributeException {
        switch (attr.getKey()) {
            case "gravity.strength" : return Double.valueOf(strength);
            default                 : return super.getProperty(attr);
        }
    }

    @Override
    public void setProperty(Attribute attr, AttributeValue val) throws AttributeException {
        switch (attr.getKey()) {
            case "gravity.strength" :    strength = val.getDouble();         break;
            default                 : super.setProperty(attr, val); break;
        }
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    /**
     * Divides x and y by z to turn the homogeneous endpoints into plane coordinates, so each
     * endpoint's z must be nonzero. Example: start (0,0), end (0,5) and strength 0.02 give the
     * force (0, 0.1), and dt 0.5 adds 0.05 to forces.y. The result does not depend on the probe
     * point, charge or radius.
     */
    @Override
    public void applyForces(double dt, int c1, double r1, Point2 foo, Point2 forces) {
        double aX = (gravityStart.coords.x) / gravityStart.coords.z;
        double aY = (gravityStart.coords.y) / gravityStart.coords.z;

        double pX = (gravityEnd.coords.x) / gravityEnd.coords.z;
        double pY = (gravityEnd.coords.y) / gravityEnd.coords.z;
        forceX = -(aX - pX) * strength;
        forceY = -(aY - pY) * strength;
        forces.x += forceX * dt;
        forces.y += forceY * dt;
    }

    /**
     * Uses the same vector as applyForces, but multiplies by each mass instead of dt, so a mass of
     * 3 under the example arrow gains 0.3 in forceY.
     */
    @Override
    public void applyMassForces() {
        double aX = (gravityStart.coords.x) / gravityStart.coords.z;
        double aY = (gravityStart.coords.y) / gravityStart.coords.z;

        double pX = (gravityEnd.coords.x) / gravityEnd.coords.z;
        double pY = (gravityEnd.coords.y) / gravityEnd.coords.z;
        forceX = -(aX - pX) * strength;
        forceY = -(aY - pY) * strength;
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            m.forceX += forceX * m.mass;
            m.forceY += forceY * m.mass;
        }
    }

    @Override
    public double potentialEnergy() {
        double aX = (gravityStart.coords.x) / gravityStart.coords.z;
        double aY = (gravityStart.coords.y) / gravityStart.coords.z;

        double pX = (gravityEnd.coords.x) / gravityEnd.coords.z;
        double pY = (gravityEnd.coords.y) / gravityEnd.coords.z;
        double gravLength = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

        Vector masses = application.animator.masses;
        double sum = 0.0;
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            // Uses the arrow's full vector against each mass's position. Mass 1, strength 0.02,
            // arrow (0,0)-(0,5) and Y = 2 give -0.2.
            sum += -m.mass * strength * ((pX - aX) * m.posX + (pY - aY) * m.posY);
        }
        return sum;
    }

    /**
     * Arguments arrive in export order: arrow, start point, end point, strength. The casts assume
     * those element types, and only the arrow gets this behavior attached.
     */
    @Load
    public void setParams(StringPGPair gravLine, StringPGPair s,
                                          StringPGPair e, Complex str) {
        gravityLine        = (PGArrowSegment) gravLine.element;
        gravityStart = (PGPoint) s.element;
        gravityEnd   = (PGPoint) e.element;
        strength           = str.real;
        gravLine.element.attach(this);

        masses = application.animator.masses;
    }

    /**
     * Writes the arrow, both endpoints and strength as a setParams call, then exportCommon's part
     * and the closing brace.
     */
    @Override
    public void export(PrintWriter pr, GlobalSimulation gs) {
        pr.println("behavior {Gravity();");
        pr.println("          setParams(" + gravityLine  + "," +
                                              gravityStart + "," +
                                              gravityEnd   + "," + strength + ");");
        exportCommon(pr, this, gs);
        pr.println("         }");
    }

    // elements related values


    @Override
    public int propertyIdOf(String s) {
        // "pe" and "potential" both map to POTENTIAL_ENERGY, which createValue computes fresh on
        // each call. setValue here handles only STRENGTH.
        if (s.equals("pe"))
            return POTENTIAL_ENERGY;
        if (s.equals("potential"))
            return POTENTIAL_ENERGY;
        if (s.equals("strength"))
            return STRENGTH;
        return super.propertyIdOf(s);
    }

    @Override
    public Expression createValue(int type) {
        switch (type) {
            case POTENTIAL_ENERGY : return new Complex(potentialEnergy());
            case STRENGTH :    return new Complex(strength);
            default :                  return super.createValue(type);
        }
    }


    @Override
    public void setValue(int type, Expression value, Construction c) {
        // Only a numeric value changes strength; anything else returns without a change.
        switch (type) {
            case STRENGTH :
                if (value == null || value.getType() != Values.NUMBER)
                    return;
                strength = ((Complex) value).real;
                return;
            default :
                super.setValue(type, value, c);
                return;
        }
    }


    public PGLine getGravityLine() {
        return gravityLine;
    }

    /**
     * Lists the arrow and both endpoints in that order, while getElement returns only the arrow.
     */
    @Override
    public List<PGElement> getElements() {
        return Arrays.asList(new PGElement[]{gravityLine, gravityStart, gravityEnd});
    }

    @Override
    public PGElement getElement() {
        return getGravityLine();
    }
}
