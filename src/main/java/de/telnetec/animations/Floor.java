/*
 * Bounces masses off a line in the construction. After setParams links a line and the animator's
 * mass list, applyFloor derives the line's y level. For each mass past that level, it reflects and
 * damps the velocity and moves the mass back. The damping factors are stored raw but shown in the
 * inspector as 1 minus the factor, while script access through propertyIdOf, createValue and
 * setValue uses the raw factors. export writes the same setParams call, plus any non-empty script,
 * for reloading.
 */
package de.telnetec.animations;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Values;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class Floor extends BehaviorAdaptor {

    public PGLine floorLine;
    public double floorStart;
    public double floorEnd;
    /**
     * This is the animator's list, cached by setParams, so applyFloor needs setParams to have run
     * first.
     */
    public Vector masses;
    /**
     * Raw factors applied on a bounce: velocityX is multiplied by xDamping, and velocityY by
     * yDamping after its sign flips. The inspector shows 1 minus each, so these defaults appear as
     * 0.95 and 0.5.
     */
    public double xDamping = 0.05;
    public double yDamping = 0.5;
    /**
     * How far short of the floor a bounced mass is placed; for example, floor y 3 and offset 0.01
     * put it at 2.99.
     */
    public double yOffset = 0.01;

    public static final Attribute yOffsetProperty = new DoubleSliderAttribute(
        3, 24, 2, "floory.yoff", 0.0, 0.25, true
    );

    private static final Vector<Attribute> floorParameters;

    static {
        floorParameters = new Vector<>(3);
        floorParameters.add(xDamp);
        floorParameters.add(yDamp);
        floorParameters.add(yOffsetProperty);
        floorParameters.add(scriptParam);
    }

    @Override
    public Vector<Attribute> getParameters() {
        return floorParameters;
    }

    @Override
    public Object getProperty(Attribute attr) throws AttributeException {
        // Both damping keys convert by 1 - value in each direction, so entering 0.8 in the
        // inspector stores 0.2. The script key goes through getScript and setScriptText.
        switch (attr.getKey()) {
            case "behavior.xdamp" : return Double.valueOf(1.0-xDamping);
            case "behavior.ydamp" : return Double.valueOf(1.0-yDamping);
            case "floory.yoff"    : return Double.valueOf(yOffset);
            case "bouncer.script" : return getScript();
            default : return super.getProperty(attr);
        }
    }

    @Override
    public void setProperty(Attribute attr, AttributeValue val) throws AttributeException {
        switch (attr.getKey()) {
            case "behavior.xdamp" : xDamping = 1.0-val.getDouble(); break;
            case "behavior.ydamp" : yDamping = 1.0-val.getDouble(); break;
            case "floory.yoff"    :    yOffset = val.getDouble();        break;
            case "bouncer.script" : setScriptText(val.getString()); break;
            default : super.setProperty(attr, val);      break;
        }
    }

    public double getXDamping() {
        return xDamping;
    }

    public void setXDamping(double damping) {
        this.xDamping = damping;
    }

    public double getYDamping() {
        return yDamping;
    }

    public void setYDamping(double damping) {
        this.yDamping = damping;
    }

    public double getYOffset() {
        return yOffset;
    }

    public void setYOffset(double value) {
        yOffset = value;
    }

    @Override
    public void applyFloor() {
        // height of the floor line: y = -z / y of its homogeneous coordinates
        double floorY = -floorLine.coords.z / floorLine.coords.y;
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            // When both raw factors are 1 (the inspector shows 0 for both), the mass is instead
            // sent back to originY and given the reverse of the y velocity it had at the start of
            // the step.
            if (yDamping == 1.0 && xDamping == 1.0 && m.posY > floorY) {
                applyHit(m);
                m.velocityY = -m.stepStartVelY * yDamping;
                m.posY = m.originY;
            } else {
                // Example: velocityY 4 and velocityX 2 with factors 0.5 and 0.05 become -2 and
                // 0.1. applyHit runs before these changes, so it sees the mass before the bounce.
                if (m.posY > floorY) {
                    applyHit(m);
                    m.posY = floorY - yOffset;
                    m.velocityY = -m.velocityY * yDamping;
                    m.velocityX *= xDamping;
                    if (yOffset > 0.5) {
                        m.posY = floorY - yOffset;
                        m.velocityY = 0;
                        m.velocityX = 0;
                    }
                }
            }
        }
    }

    /**
     * Reads line, raw x damping, raw y damping and offset in the order export writes them. It then
     * attaches this behavior to the line element and caches the animator's mass list for
     * applyFloor.
     */
    @Load
    public void setParams(StringPGPair line, Complex a2,
                                          Complex b2, Complex c2) {
        floorLine = (PGLine) line.element;
        xDamping = a2.real;
        yDamping = b2.real;
        yOffset  =             c2.real;
        line.element.attach(this);
        masses = application.animator.masses;
    }

    @Override
    public void export(PrintWriter pr, GlobalSimulation gs) {
        pr.println("behavior {Floor();");
        pr.println("          setParams(" + floorLine + "," + xDamping + "," + yDamping + "," + yOffset + ");");
        // The script call is written only for a non-empty script, quoted by
        // MessageFormatter.quote.
        if (getScript() != null && !getScript().isEmpty()) pr.println("          setScript(" + MessageFormatter.quote(getScript()) + ");");
        exportCommon(pr, this, gs);
        pr.println("         }");
    }

    // elements related values


    @Override
    public int propertyIdOf(String s) {
        // Script names map to X_DAMPING and Y_DAMPING. These read and write the raw factors, not
        // the 1-x values the inspector shows.
        if (s.equals("xdamp"))
            return X_DAMPING;
        if (s.equals("ydamp"))
            return Y_DAMPING;
        return super.propertyIdOf(s);
    }

    @Override
    public Expression createValue(int type) {
        switch (type) {
            case X_DAMPING :
                return new Complex(xDamping);
            case Y_DAMPING :
                return new Complex(yDamping);
            default :
                return super.createValue(type);
        }
    }


    @Override
    public void setValue(int type, Expression value, Construction c) {
        switch (type) {
            case X_DAMPING :
                // A null or non-numeric value is ignored, leaving the factor unchanged.
                if (value == null || value.getType() != Values.NUMBER)
                    return;
                xDamping = ((Complex) value).real;
                return;
            case Y_DAMPING :
                if (value == null || value.getType() != Values.NUMBER)
                    return;
                yDamping = ((Complex) value).real;
                return;
            default :
                super.setValue(type, value, c);
                return;
        }
    }



    /**
     * Set by step to the latest deltaT just before update runs.
     */
    double time;

    @Override
    public void step(double deltaT) {
            time = deltaT;
            update();
    }

    public PGLine getFloorLine() {
        return floorLine;
    }

    @Override
    public PGElement getElement() {
        return getFloorLine();
    }
}
