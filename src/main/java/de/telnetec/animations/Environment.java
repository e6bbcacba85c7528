/*
 * Models a shared physical environment for a mass-spring animation. Its fields hold spring
 * strength, gravity and friction, plus three switchable interactions, and the inspector reads and
 * writes them through the attribute key switches. applyMassForces adds gravity and pairwise mass,
 * charge and ball forces into the Mass objects of the animator's list. applyForces computes the
 * same kinds of force on one probe point from those masses, without changing any Mass.
 * potentialEnergy sums gravity, mass and charge terms over the same list. export writes a
 * setParams call and flag setter calls, which the @Load methods read back.
 */
package de.telnetec.animations;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Environment for mass-spring systems.
 * Holds the spring strength, gravity and friction parameters and applies
 * gravity as well as pairwise mass, charge and ball interactions.
 */
@Load
public class Environment extends BehaviorAdaptor {

    private final static Logger logger = Logger.getLogger(Environment.class.getName());

    /**
     * Calibration values, loaded once by loadCalibration().
     */
    public static int calibrationLeftX;
    public static int calibrationLeftY;
    public static int calibrationLeftZ;
    public static int calibrationRightX;
    public static int calibrationRightY;
    public static int calibrationRightZ;
    public static int calibrationDownX;
    public static int calibrationDownY;
    public static int calibrationDownZ;
    /**
     * These are static, so the nine calibration values and this flag are shared by every
     * Environment; loadCalibration sets the flag to true after reading them.
     */
    public static boolean calibrated = false;

    /**
     * Spring strength and friction are set through setParams and the inspector. The force and
     * energy methods in this class read gravity and the interaction flags, not these two.
     */
    public double      springStrength = 1.0;
    public double      gravity;
    public double      friction       = 0.0;
    public boolean     massInteraction;
    public boolean     chargeInteraction;
    public boolean     ballInteraction;
    /**
     * Selects the ball-contact falloff in applyMassForces: 0 divides by r cubed, 1 (the default)
     * by r to the fourth, and any other value by r to the fifth. No setter or attribute in this
     * class changes it.
     */
    public int         interactionMode = 1;

    /**
     * Reported by getProperty under the key "realgravity"; setProperty only ever stores false into
     * it.
     */
    public boolean realGravity;

    // precooked attributes

    public static final Attribute springStrengthProperty = new DoubleSliderAttribute(
            4, 32, 5, "physenv.springstrength", 0.0, 2.0
    );

    public static final Attribute gravityProperty = new DoubleSliderAttribute(
            4, 32, 6, "physenv.gravity", 0.0, 1.0
    );

    public static final Attribute frictionProperty = new DoubleSliderAttribute(
            4, 32, 7, "physenv.friction", 0.0, 0.6
    );

    public static final Attribute massInteractionProperty = new BooleanAttribute(
            4, 33, 8, "physenv.massinteraction"
    );

    public static final Attribute chargeInteractionProperty = new BooleanAttribute(
            4, 33, 9, "physenv.chargeinteraction"
    );

    public static final Attribute ballInteractionProperty = new BooleanAttribute(
            4, 33, 10, "physenv.ballinteraction"
    );

    public static final Attribute realGravityProperty = new BooleanAttribute(
            4, 33, 11, "realgravity"
    );

    private static final Vector<Attribute> parameters;

    static {
        // Built once in the static block and shared by every instance; getParameters hands out
        // this same Vector, not a copy.
        parameters = new Vector<>(7);
        parameters.add(springStrengthProperty);
        parameters.add(gravityProperty);
        parameters.add(frictionProperty);
        parameters.add(massInteractionProperty);
        parameters.add(chargeInteractionProperty);
        parameters.add(ballInteractionProperty);
    }

    @Override
    public Vector<Attribute> getParameters() {
        return parameters;
    }

    // attribute getters and setters

    @Override
    public Object getProperty(Attribute attr) throws AttributeException {
        // Maps each attribute key to its field: booleans are returned as Boolean constants and
        // doubles are autoboxed. Unknown keys fall through to BehaviorAdaptor.
        switch (attr.getKey()) {
            case "physenv.chargeinteraction":
                return chargeInteraction ? Boolean.TRUE : Boolean.FALSE;
            case "physenv.friction":
                return friction;
            case "physenv.gravity":
                return gravity;
            case "physenv.massinteraction":
                return massInteraction ? Boolean.TRUE : Boolean.FALSE;
            case "physenv.ballinteraction":
                return ballInteraction ? Boolean.TRUE : Boolean.FALSE;
            case "physenv.springstrength":
                return springStrength;
            case "realgravity":
                return realGravity ? Boolean.TRUE : Boolean.FALSE;
            default: return super.getProperty(attr);
        }
    }

    @Override
    public void setProperty(Attribute attr, AttributeValue val) throws AttributeException {
        // Mirrors getProperty and reads the value with the accessor matching the field type, so
        // slider keys use getDouble and checkbox keys use getBoolean. Unknown keys go to the
        // superclass.
        switch (attr.getKey()) {
            case "physenv.chargeinteraction":
                chargeInteraction = val.getBoolean();
                break;
            case "physenv.friction":
                friction = val.getDouble();
                break;
            case "physenv.gravity":
                gravity = val.getDouble();
                break;
            case "physenv.massinteraction":
                massInteraction = val.getBoolean();
                break;
            case "physenv.ballinteraction":
                ballInteraction = val.getBoolean();
                break;
            case "physenv.springstrength":
                springStrength = val.getDouble();
                break;
            case "realgravity":
                // real gravity stays switched off
                realGravity = val.getBoolean() && false;
                break;
            default:
                super.setProperty(attr, val);
                break;
        }
    }

    public boolean isMassInteraction() { return massInteraction; }

    public void setMassInteraction(boolean val) { this.massInteraction = val; }

    public boolean isBallInteraction() {
        return ballInteraction;
    }

    public void setBallInteraction(boolean val) { this.ballInteraction = val; }

    public boolean isChargeInteraction() {
        return chargeInteraction;
    }

    public void setChargeInteraction(boolean val) { this.chargeInteraction = val; }

    public double getSpringStrength() {
        return springStrength;
    }

    public void setSpringStrength(double springStrength) {
        this.springStrength = springStrength;
    }

    public double getGravity() {
        return gravity;
    }

    public void setGravity(double gravity) {
        this.gravity = gravity;
    }

    public double getFriction() {
        return friction;
    }

    public void setFriction(double friction) {
        this.friction = friction;
    }


    /**
     * Adds to forces what a probe point p with charge c1 and radius r1 would feel from the masses.
     * Each block is skipped when its flag is off or when its own scale (dt, c1 or r1) is zero.
     * Example for the mass block: a mass of 2 lying one unit along +x from p adds 2·dt to
     * forces.x, pulling toward the mass.
     */
    @Override
    public void applyForces(double dt, int c1, double r1, Point2 p, Point2 forces) {
        Vector masses = application.animator.masses;

        if (massInteraction && dt != 0.0) {
            for (int i = 0; i < masses.size(); i++) {
                Mass m = (Mass) masses.elementAt(i);

                double aX = m.posX;
                double aY = m.posY;

                double pX = p.x;
                double pY = p.y;

                double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                double fx = (aX - pX) * m.mass * dt / (r * r * r);
                double fy = (aY - pY) * m.mass * dt / (r * r * r);

                forces.x += fx;
                forces.y += fy;
            }

        }
        // The charge term is subtracted, so like signs push p away from the mass. Masses with zero
        // charge are skipped.
        if (chargeInteraction && c1 != 0) {
            for (int i = 0; i < masses.size(); i++) {
                Mass m = (Mass) masses.elementAt(i);
                if (m.charge == 0) continue;

                double aX = m.posX;
                double aY = m.posY;

                double pX = p.x;
                double pY = p.y;

                double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                double fx = (aX - pX) * m.charge * c1 / (r * r * r);
                double fy = (aY - pY) * m.charge * c1 / (r * r * r);

                forces.x -= fx;
                forces.y -= fy;
            }
        }

        if (ballInteraction && r1 != 0) {
            for (int i = 0; i < masses.size(); i++) {
                Mass m = (Mass) masses.elementAt(i);
                double aX = m.posX;
                double aY = m.posY;

                if (m.radius == 0) continue;

                double pX = p.x;
                double pY = p.y;

                // The contact force acts only while the centres are closer than the summed radii.
                // Its size is (border - r)^2 / r^2, pointing away from the mass. With r1 = 1,
                // radius 1 and r = 1 the push is 1; at r = 3 it is 0.
                double border = m.radius + r1;
                double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                double fx = ((aX - pX) / (r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));
                double fy = ((aY - pY) / (r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));

                forces.x -= fx;
                forces.y -= fy;
            }

        }
        // Gravity acts along +y only and is skipped when it is not positive.
        if (gravity > 0 && dt != 0) {
            forces.y += gravity * dt;
        }
    }

    /**
     * Adds into each mass's forceX and forceY on top of what they already hold. Each unordered
     * pair is visited once (j > i), and the two masses get equal and opposite shares, so each
     * pair's contributions cancel in the total. The mass block pulls a pair together with size
     * m1·m2 / r^2; for example, masses 2 and 3 at distance 1 each get 6.
     */
    @Override
    public void applyMassForces() {
        Vector masses = application.animator.masses;

        if (massInteraction) {
            for (int i = 0; i < masses.size() - 1; i++)
                for (int j = i + 1; j < masses.size(); j++) {
                    Mass m1 = (Mass) masses.elementAt(i);
                    double aX = m1.posX;
                    double aY = m1.posY;

                    Mass m = (Mass) masses.elementAt(j);
                    double pX = m.posX;
                    double pY = m.posY;

                    double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                    double fx = (aX - pX) * m1.mass * m.mass / (r * r * r);
                    double fy = (aY - pY) * m1.mass * m.mass / (r * r * r);

                    m1.forceX -= fx;
                    m1.forceY -= fy;
                    m.forceX += fx;
                    m.forceY += fy;
                }
        }

        // Like charges repel, because m1 is pushed along its offset from m. A zero charge on
        // either side skips the pair, so a zero-charge m1 skips its whole inner loop.
        if (chargeInteraction) {
            for (int i = 0; i < masses.size() - 1; i++) {
                Mass m1 = (Mass) masses.elementAt(i);
                if (m1.charge == 0) continue;
                for (int j = i + 1; j < masses.size(); j++) {
                    double aX = m1.posX;
                    double aY = m1.posY;

                    Mass m = (Mass) masses.elementAt(j);
                    if (m.charge == 0) continue;
                    double pX = m.posX;
                    double pY = m.posY;

                    double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                    double fx = (aX - pX) * m1.charge * m.charge / (r * r * r);
                    double fy = (aY - pY) * m1.charge * m.charge / (r * r * r);

                    m1.forceX += fx;
                    m1.forceY += fy;
                    m.forceX -= fx;
                    m.forceY -= fy;
                }
            }
        }

        if (ballInteraction) {
            for (int i = 0; i < masses.size() - 1; i++) {
                Mass m1 = (Mass) masses.elementAt(i);
                for (int j = i + 1; j < masses.size(); j++) {
                    double aX = m1.posX;
                    double aY = m1.posY;

                    Mass m = (Mass) masses.elementAt(j);

                    // A pair is skipped only when both radii are zero; a ball against a point mass
                    // still interacts, with border equal to the single radius.
                    if (m.radius == 0 && m1.radius == 0) continue;

                    double pX = m.posX;
                    double pY = m.posY;

                    double border = m1.radius + m.radius;
                    double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                    double fx = 0.0, fy = 0.0;
                    // The modes share the (border - r)^2 factor and differ only in the power of r
                    // in the denominator, so higher modes grow faster as the centres approach.
                    // With border 2 and r = 1 all three give 1; at r = 0.5, mode 0 gives 9, mode 1
                    // gives 18 and mode 2 gives 36.
                    if (interactionMode == 0) {
                        fx = ((aX - pX) / (r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));
                        fy = ((aY - pY) / (r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));
                    } else if (interactionMode == 1) {
                        fx = ((aX - pX) / (r * r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));
                        fy = ((aY - pY) / (r * r * r * r)) * (r > border ? 0.0 : ((r - border) * (r - border)));
                    } else {
                        fx = ((aX - pX) / (r* r * r * r * r)) * (r > border ? 0. : ((r - border) * (r - border)));
                        fy = ((aY - pY) / (r * r * r * r * r)) * (r > border ? 0. : ((r - border) * (r - border)));
                    }
                    // Links the pair in both directions while the centres are within half the
                    // summed radii and unlinks them otherwise. This check runs on every call for
                    // each considered pair; radii 1 and 1 stay connected only below r = 1.
                    if (r < border / 2) {
                        m1.connect(m);
                        m.connect(m1);
                    } else {
                        m1.disconnect(m);
                        m.disconnect(m1);
                    }
                    m1.forceX += fx;
                    m1.forceY += fy;
                    m.forceX -= fx;
                    m.forceY -= fy;
                }
            }
        }
        // Here weight is proportional to mass, whereas applyForces adds gravity·dt to the probe
        // regardless of mass.
        if (gravity > 0) {
            for (int i = 0; i < masses.size(); i++) {
                Mass m = (Mass) masses.elementAt(i);
                m.forceY += gravity * m.mass;
            }
        }
    }

    /**
     * Load-side counterpart of export. It takes only the real part of each number, in the order
     * spring strength, gravity, friction.
     */
    @Load
    public void setParams(Complex a2, Complex b2, Complex c2) {
        springStrength = a2.real;
        gravity        = b2.real;
        friction = c2.real;
    }

    /**
     * Each interaction loader only switches its flag on. export writes a call only for a flag that
     * is true, so a missing call leaves the field at its default of false.
     */
    @Load
    public void setMassInteraction() { this.massInteraction = true; }

    @Load
    public void setBallInteraction() { this.ballInteraction = true; }

    @Load
    public void setChargeInteraction() { this.chargeInteraction = true; }

    @Override
    public void export(PrintWriter pr, GlobalSimulation gs) {
        pr.println("behavior {Environment();");
        pr.println("          setParams(" + springStrength + "," + gravity + "," + friction + ");");
        if (massInteraction) pr.println("          setMassInteraction();");
        if (chargeInteraction) pr.println("          setChargeInteraction();");
        if (ballInteraction) pr.println("          setBallInteraction();");
        exportCommon(pr, this, gs);
        pr.println("         }");
    }


    Complex tmpForce1 = new Complex();
    Complex tmpForce2 = new Complex();
    Complex tmpForce3 = new Complex();
    Complex tmpForce4 = new Complex();
    Complex tmpForce5 = new Complex();
    Complex tmpForce6 = new Complex();
    Complex tmpForce7 = new Complex();

    /**
     * Sums -m·gravity·y for each mass. It then adds -m1·m2 / r per pair when mass interaction is
     * on and +q1·q2 / r per pair when charge interaction is on; ball contacts add no term.
     * Example: masses 2 and 3 one unit apart add -6.
     */
    @Override
    public double potentialEnergy() {
        Vector masses = application.animator.masses;
        double sum = 0.0;
        for (int i = 0; i < masses.size(); i++) {
            Mass m1 = (Mass) masses.elementAt(i);
            sum -= m1.mass * gravity * m1.posY;
        }

        if (massInteraction) {
            for (int i = 0; i < masses.size() - 1; i++)
                for (int j = i + 1; j < masses.size(); j++) {
                    Mass m1 = (Mass) masses.elementAt(i);
                    Mass m2 = (Mass) masses.elementAt(j);

                    double aX = m1.posX;
                    double aY = m1.posY;
                    double pX = m2.posX;
                    double pY = m2.posY;

                    double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                    sum += -m1.mass * m2.mass / r;
                }
        }

        if (chargeInteraction) {
            for (int i = 0; i < masses.size() - 1; i++)
                for (int j = i + 1; j < masses.size(); j++) {
                    Mass m1 = (Mass) masses.elementAt(i);
                    Mass m2 = (Mass) masses.elementAt(j);

                    double aX = m1.posX;
                    double aY = m1.posY;
                    double pX = m2.posX;
                    double pY = m2.posY;

                    double r = Math.sqrt((aX - pX) * (aX - pX) + (aY - pY) * (aY - pY));

                    sum += m1.charge * m2.charge / r;
                }
        }

        return sum;
    }


    /**
     * Copies nine integer preferences into the shared static fields and marks them loaded. It
     * reads every key on each call, so calling it again refreshes the values.
     */
    public static void loadCalibration() {
        calibrationLeftX = Preferences.getInt("cinderella.amscalibration.leftx");
        calibrationLeftY = Preferences.getInt("cinderella.amscalibration.lefty");
        calibrationLeftZ = Preferences.getInt("cinderella.amscalibration.leftz");
        calibrationRightX = Preferences.getInt("cinderella.amscalibration.rightx");
        calibrationRightY = Preferences.getInt("cinderella.amscalibration.righty");
        calibrationRightZ = Preferences.getInt("cinderella.amscalibration.rightz");
        calibrationDownX = Preferences.getInt("cinderella.amscalibration.downx");
        calibrationDownY = Preferences.getInt("cinderella.amscalibration.downy");
        calibrationDownZ = Preferences.getInt("cinderella.amscalibration.downz");
        calibrated = true;
    }

    @Override
    public PGElement getElement() {
        return null;
    }
}
