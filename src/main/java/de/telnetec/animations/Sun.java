/*
 * A fixed gravitating center at a point. It pulls every Mass in the animator's list toward the
 * center with force mass * m.mass / r^2. accumulateForce adds the same pull to a velocity as an
 * acceleration, and potentialEnergy sums -mass * m.mass / r over all masses. As a Body it reports
 * the point's position, its mass and type 0, and it ignores forces added to it, so springs cannot
 * move it.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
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
import java.util.Vector;

@Load
public class Sun extends BehaviorAdaptor implements Body {

	public PGPoint center;
	private double mass = 10;
	/**
	 * Refreshed from application.animator.masses on each applyForces and potentialEnergy call.
	 */
	public Vector masses;
	public static final Attribute MASS_PROPERTY = new DoubleSliderAttribute(3,
			27, 1, "sun.mass", 0, 30, true);
	private static final Vector properties = new Vector(1);
	static {
		properties.add(MASS_PROPERTY);
	}
	
	@Override
	public Object getProperty(Attribute a) throws AttributeException {		
		switch (a.getKey()) {
		case "sun.mass":
			return mass;
		default:
			return super.getProperty(a);
		}
	}

	@Override
	public void setProperty(Attribute a, AttributeValue val)
				throws AttributeException {
		switch (a.getKey()) {
		case "sun.mass":
			mass = val.getDouble();
			break;
		default:
			super.setProperty(a, val);
		}
	}


	@Override
	public Vector<Attribute> getProperties() {
		return properties;
	}

	@Override
	public double getX() {
		return center.coordinates.x / center.coordinates.z;
	}

	@Override
	public double getY() {
		return center.coordinates.y / center.coordinates.z;
	}

	@Override
	public double getMass() {
		return mass;
	}

	@Override
	public int getType() {
		// Type 0 means a type-scaled spring attached to the sun exerts no force.
		return 0;
	}

	/**
	 * Forces on the sun are dropped, so it stays where its point is.
	 */
	@Override
	public void addForceX(double f) {
	}

	@Override
	public void addForceY(double f) {
	}

	public void setMass(double m) {
		mass = m;
	}

	@Override
	public void accumulateForce(double dt, int cycle, double t, Point2 p,
			Point2 v) {
		double dx = center.coordinates.x / center.coordinates.z;
		double dy = center.coordinates.y / center.coordinates.z;
		double x = p.x, y = p.y;
		double denom = Math.sqrt((dx - x) * (dx - x) + (dy - y) * (dy - y));
		double ax = (dx - x) * mass / (denom * denom * denom);
		double ay = (dy - y) * mass / (denom * denom * denom);
		v.x += ax*dt;
		v.y += ay*dt;
	}

	@Override
	public void applyForces() {
		masses = application.animator.masses;
		double dx = center.coordinates.x / center.coordinates.z;
		double dy = center.coordinates.y / center.coordinates.z;
		for (int i = 0; i < masses.size(); i++) {
			// Sun at (0,0) with mass 10 and a mass 2 at (3,4): r is 5 and the added force is
			// (-0.48, -0.64), toward the sun.
			Mass m1 = (Mass) masses.elementAt(i);
			double x1 = m1.posX, y1 = m1.posY;
			double denom = Math.sqrt((dx - x1) * (dx - x1) + (dy - y1)
					* (dy - y1));
			double ax = (dx - x1) * mass * m1.mass / (denom * denom * denom);
			double ay = (dy - y1) * mass * m1.mass / (denom * denom * denom);
			m1.forceX += ax;
			// Only the masses receive a force; the sun gets no reaction.
			m1.forceY += ay;
		}
	}

	@Override
	public double potentialEnergy() {
		masses = application.animator.masses;
		double dx = center.coordinates.x / center.coordinates.z;
		double dy = center.coordinates.y / center.coordinates.z;
		Vector ms = application.animator.masses;
		double pot = 0;
		for (int i = 0; i < ms.size(); i++) {
			Mass m1 = (Mass) ms.elementAt(i);
			double x1 = m1.posX, y1 = m1.posY;
			double denom = Math.sqrt((dx - x1) * (dx - x1) + (dy - y1)
					* (dy - y1));
			// The potential grows more negative the closer a mass is; the example above gives -4.
			pot += -m1.mass * mass / denom;
		}
		return pot;
	}

	@Load
	public void setParams(StringPGPair center, Complex mass) {
		this.center = (PGPoint) center.element;
		this.mass = mass.real;
		center.element.attach(this);
	}

	@Override
	public void writeScript(PrintWriter out, GlobalSimulation pag) {
		out.println("behavior {Sun();");
		out.println("          setParams(" + center + "," + mass + ");");
		writeProperties(out, this, pag);
		out.println("         }");
	}

	@Override
	public int propertyIdOf(String s) {
		// Both "pe" and "potential" map to the summed potential energy.
		if (s.equals("pe"))
			return POTENTIAL_ENERGY;
		if (s.equals("potential"))
			return POTENTIAL_ENERGY;
		if (s.equals("mass"))
			return MASS;
		return super.propertyIdOf(s);
	}

	@Override
	public Expression getValue(int num) {
		switch (num) {
		case POTENTIAL_ENERGY:
			return new Complex(potentialEnergy());
		case MASS:
			return new Complex(mass);
		}
		return super.getValue(num);
	}

	@Override
	public void setValue(int num, Expression val, Construction c) {
		switch (num) {
		case MASS:
			// Null or non-number values leave the mass unchanged.
			if (val != null && val.getType() == Values.NUMBER) {
				mass = ((Complex) val).real;
			}
			return;
		}
		super.setValue(num, val, c);
	}

	public PGPoint getPosition() {
		return center;
	}

	@Override
	public PGElement getMainElement() {
		return getPosition();
	}
}
