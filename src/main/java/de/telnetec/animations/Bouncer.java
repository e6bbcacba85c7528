/*
 * Makes the segment between two points act as a wall that the masses of the simulation bounce off.
 * setParams wires up the line, the two points, both damping factors and the motor flag, and shares
 * the animator's list of masses; savePositions records where the endpoints start. Each
 * checkConstraints call uses the wall's motion since the previous call to map every mass's origin
 * onto the moved wall. A mass whose position and mapped point straddle the segment is placed on
 * it, runs the attached script and gets a reflected, damped velocity. The inspector and the
 * scripting value access read and write the same damping and motor fields.
 */
package de.telnetec.animations;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Values;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Bouncer extends BehaviorAdaptor {

    public PGLine line;
    public PGPoint firstPoint;
    public PGPoint secondPoint;
    public double massX;
    public double massY;
    public Vector masses;
    public double xDampFactor;
    public double yDampFactor;
    public boolean motorChanger;
    double timeStep;
    public static final Attribute MOTOR_CHANGER = new BooleanAttribute(3, 24, 7, "bouncer.motorchanger", true);

    /**
     * These are the attributes the inspector shows, in this order; the switches below answer the
     * same keys.
     */
    private static final Vector PARAMS = new Vector(3);

    static {
        PARAMS.add(MOTOR_CHANGER);
        PARAMS.add(xDamp);
        PARAMS.add(yDamp);
        PARAMS.add(scriptParam);
    }

    @Override
    public Vector<Attribute> getInspectorNames() {
        return PARAMS;
    }

    @Override
    public Object getInspectorValue(Attribute a) throws AttributeException {
        switch (a.getKey()) {
            case ("bouncer.motorchanger"):
                return motorChanger ? Boolean.TRUE : Boolean.FALSE;
            case ("behavior.xdamp"):
                return xDampFactor;
            case ("behavior.ydamp"):
                return yDampFactor;
            case ("bouncer.script"):
                return getScript();
        }
        // Unknown keys go to the base class, which throws AttributeException.
        return super.getInspectorValue(a);
    }

    @Override
    public void setInspectorValue(Attribute a, AttributeValue value)
            throws AttributeException {
        switch (a.getKey()) {
            case ("bouncer.motorchanger"):
                motorChanger = value.getBoolean();
                return;
            case ("behavior.xdamp"):
                xDampFactor = value.getDouble();
                return;
            case ("behavior.ydamp"):
                yDampFactor = value.getDouble();
                return;
            case ("bouncer.script"):
                setScriptText(value.getString());
                return;
        }
        super.setInspectorValue(a, value);
    }
    /**
     * These hold the endpoint positions from the previous savePositions or checkConstraints call,
     * in plane coordinates.
     */
    double lastAx;
    double lastAy;
    double lastBx;
    double lastBy;

    /**
     * Returns twice the signed area of triangle a, b, c, which is positive when c lies left of the
     * line from a to b. Example: a=(0,0), b=(1,0), c=(0,1) gives 1·1 = 1.
     */
    double crossProduct(double ax, double ay, double bx, double by, double cx,
            double cy) {
        return (bx * cy - cx * by + cx * ay - ax * cy + ax * by - bx * ay);
    }

    @Override
    public void setTimeStep(double dt) {
        timeStep = dt;
        prepareStep();
    }
    Complex velocityA = new Complex();
    Complex velocityB = new Complex();

    @Override
    public void savePositions() {
        // Dividing by z turns the homogeneous coordinates into plane positions.
        lastAx = firstPoint.coords.x / firstPoint.coords.z;
        lastAy = firstPoint.coords.y / firstPoint.coords.z;
        lastBx = secondPoint.coords.x / secondPoint.coords.z;
        lastBy = secondPoint.coords.y / secondPoint.coords.z;
    }

    @Override
    public void checkConstraints() {
        double newAx = firstPoint.coords.x / firstPoint.coords.z;
        double newAy = firstPoint.coords.y / firstPoint.coords.z;
        double newBx = secondPoint.coords.x / secondPoint.coords.z;
        double newBy = secondPoint.coords.y / secondPoint.coords.z;
        double ABLength = Math.sqrt((newAx - newBx) * (newAx - newBx)
                + (newAy - newBy) * (newAy - newBy));
        // This is the unit vector along the wall, pointing from the second point to the first.
        double uX = (newAx - newBx) / ABLength;
        double uY = (newAy - newBy) / ABLength;
        Mass m;
        for (int i = 0; i < masses.size(); i++) {
            m = (Mass) masses.elementAt(i);
            // Reading each point as a complex number, these steps compute (lastA·newB − lastB·newA
            // + o·(newA − newB)) / (lastA − lastB) for the mass origin o. That is the similarity
            // carrying the old segment onto the new one, applied to o. For a wall that has not
            // moved, with lastA = newA = 0 and lastB = newB = 1, it gives o itself.
            velocityA.setRect(lastAx, lastAy).multiplyByRect(newBx, newBy);
            velocityB.setRect(lastBx, lastBy).multiplyByRect(newAx, newAy);
            velocityA.subtractInPlace(velocityB);
            velocityB.setRect(m.originX, m.originY).multiplyByRect(newAx, newAy);
            velocityA.addInPlace(velocityB);
            velocityB.setRect(m.originX, m.originY).multiplyByRect(newBx, newBy);
            velocityA.subtractInPlace(velocityB);
            velocityB.setRect(lastAx, lastAy).subtractRect(lastBx, lastBy);
            velocityA.dividedBy(velocityB); // Now, velocityA holds the collision point
            // A hit needs two sign changes. The mass position and the mapped point must lie on
            // opposite sides of the wall's line. The two endpoints must lie on opposite sides of
            // the line through the mass position and that point, so the crossing falls inside the
            // segment.
            if (0 > crossProduct(newAx, newAy, newBx, newBy, m.posX, m.posY)
                    * crossProduct(newAx, newAy, newBx, newBy, velocityA.real, velocityA.imag)
                    && 0 > crossProduct(newAx, newAy, m.posX, m.posY, velocityA.real, velocityA.imag) * crossProduct(newBx, newBy, m.posX, m.posY, velocityA.real, velocityA.imag)) {
                applyHit(m);
                if (motorChanger) {
                    // The direction of the animator's motor is reversed at every hit.
                    application.animator.motor.speed *= -1;
                }
                double dx = m.snapVelX + timeStep * (-velocityA.real + m.originX);
                double dy = m.snapVelY + timeStep * (-velocityA.imag + m.originY);
                // The part of the velocity along the wall is kept and scaled by 1 − xDampFactor;
                // the part across it is reversed and scaled by 1 − yDampFactor. Example with
                // u=(1,0) and (dx,dy)=(2,−3): the new velocity is (2·(1−xDampFactor),
                // 3·(1−yDampFactor)).
                double normalComponent = uX * dx + uY * dy;
                double orthogComponent = uY * dx - uX * dy;
                m.posX = velocityA.real;
                m.posY = velocityA.imag;
                m.velocityX = uX * normalComponent * (1 - xDampFactor);
                m.velocityY = uY * normalComponent * (1 - xDampFactor);

                m.velocityX += -uY * orthogComponent * (1 - yDampFactor);
                m.velocityY += +uX * orthogComponent * (1 - yDampFactor);
            }
        }
        // These are stored so that the next call measures the wall's motion from this step.
        lastAx = newAx;
        lastAy = newAy;
        lastBx = newBx;
        lastBy = newBy;
    }


    @Load
    public void setParams(StringPGPair l, StringPGPair nail, StringPGPair nail2,
            Complex damp, Complex damp2, Bool motor) {
        // setApplication must have run first, since the mass list comes from application's
        // animator; masses then refers to that same list, not a copy.
        line = (PGLine) l.element;
        firstPoint = (PGPoint) nail.element;
        secondPoint = (PGPoint) nail2.element;
        xDampFactor = damp.real;
        yDampFactor = damp2.real;
        motorChanger = motor.getFlag();
        line.attachBehavior(this);
        masses = application.animator.masses;
    }


    @Override
    public void writeBehavior(PrintWriter pw, GlobalSimulation sim) {
        pw.println("behavior {Bouncer();");
        pw.println("          setParams(" + line + "," + firstPoint + ","
                + secondPoint + "," + xDampFactor + "," + yDampFactor + "," +
                motorChanger + ");");
        // An empty or absent script produces no setScript line.
        if((getScript() != null && !getScript().isEmpty())) {
            pw.println("          setScript(" + MessageFormatter.quote(getScript()) + ");");
        }
        writeLevels(pw, this, sim);
        pw.println("         }");
    }
    
    @Override
    public int idOf(String s) {
        // Damping names map to X_DAMPING and Y_DAMPING. Other names fall back to "simulate".
        if (s.equals("xdamp")) {
            return X_DAMPING;
        } else if (s.equals("ydamp")) {
            return Y_DAMPING;
        }
        return super.idOf(s);
    }

    @Override
    public Expression getValue(int code) {
        switch (code) {
            case X_DAMPING:
                return new Complex(xDampFactor);
            case Y_DAMPING:
                return new Complex(yDampFactor);
        }
        return super.getValue(code);
    }

    @Override
    public void setValue(int code, Expression x,Construction mst) {
        switch (code) {
            case X_DAMPING:
                // Values that are not numbers leave the factor unchanged.
                if (x != null && x.getType() == Values.NUMBER) {
                    xDampFactor = ((Complex) x).real;
                }
                return;
            case Y_DAMPING:
                if (x != null && x.getType() == Values.NUMBER) {
                    yDampFactor = ((Complex) x).real;
                }
                return;
        }
        super.setValue(code, x,mst);
    }
    
    public PGLine getLine() {
        return line;
    }

    @Override
    public List<PGElement> getElements() {
        return Arrays.asList(line, firstPoint, secondPoint);
    }

    /**
     * Returning the line means getName reports the line's label.
     */
    @Override
    public PGElement getElement() {
        return getLine();
    }

}
