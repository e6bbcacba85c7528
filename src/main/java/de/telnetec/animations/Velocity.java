/*
 * Ties a Mass to an arrow running from its point to a tip. When clearObservers or restart is
 * called, update() can take the arrow, scaled by factor, as the mass's velocity. On each frame,
 * applyVelocity() moves the tip so the arrow shows the current velocity divided by factor.
 * setParams registers this object as the start mass's velocityArrow and puts an InputListener on
 * the tip.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Values;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Velocity extends BehaviorAdaptor {
	public PGArrowSegment line;
	public Mass mass;
	public PGPoint startPoint;
	public PGPoint endPoint;
	private Vec direction = new Vec(0, 0, 0);
	private double startX, startY, endX, endY;
	/**
	 * Scale between arrow length and velocity: a multiplier when reading the arrow and a divisor
	 * when drawing it.
	 */
	private double factor = 1;
	/**
	 * When false, update() leaves the mass's velocity alone.
	 */
	private boolean readOnInit = true;
	public static final Attribute FACTOR_PROPERTY = new DoubleSliderAttribute(
			3, 21, 1, "velocity.factor", 0, 5, true);
	public static final Attribute READ_ON_INIT_PROPERTY = new BooleanAttribute(
			3, 21, 2, "velocity.readoninit", true);
	private static final Vector properties = new Vector(2);
	static {
		properties.add(FACTOR_PROPERTY);
		properties.add(READ_ON_INIT_PROPERTY);
	}

	@Override
	public Vector<Attribute> getProperties() {
		return properties;
	}

	@Override
	public Object getProperty(Attribute a) throws AttributeException {	
		switch (a.getKey()) {
		case "velocity.factor":
			return factor;
		case "velocity.readoninit":
			return readOnInit ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getProperty(a);
		}
	}

	@Override
	public void setProperty(Attribute a, AttributeValue val)
			throws AttributeException {
		switch (a.getKey()) {
		case "velocity.factor":
			factor = val.getDouble();
			break;
		case "velocity.readoninit":
			readOnInit = val.getBoolean();
			break;
		default:
			super.setProperty(a, val);
		}
	}

	public void setReadOnInit(boolean b) {
		this.readOnInit = b;
	}

	public void update() {
		// The mass is taken from the start point whenever that point carries one; otherwise the
		// previous mass stays.
		if (startPoint.getBehavior() instanceof Mass)
			mass = (Mass) startPoint.getBehavior();
		if (readOnInit) {
			startX = startPoint.coordinates.x / startPoint.coordinates.z;
			startY = startPoint.coordinates.y / startPoint.coordinates.z;
			endX = endPoint.coordinates.x / endPoint.coordinates.z;
			endY = endPoint.coordinates.y / endPoint.coordinates.z;
			// Start (1,1), tip (3,2) and factor 2 give a velocity of (4,2).
			mass.constrainVelocity((endX - startX) * factor, (endY - startY) * factor);
		}
	}

	@Override
	public void clearObservers() {
		// clearObservers and restart both resync the mass from the arrow.
		update();
	}

	@Override
	public void restart() {
		update();
	}

	@Override
	public void applyVelocity() {
		// Inverse of update(): a mass at (1,1) with velocity (4,2) and factor 2 puts the tip back
		// at (3,2).
		double x = mass.posX + mass.velocityX / factor;
		double y = mass.posY + mass.velocityY / factor;
		// Reused vector in homogeneous form with z set to 1.
		direction.setReal(x, y, 1);
		application.geometry.moveIfNotCurrent(endPoint, direction);
	}

	@Load
	public void setParams(StringPGPair line,
			StringPGPair startPoint, StringPGPair endPoint, Complex factor,
			Bool init) {
		this.line = (PGArrowSegment) line.element;
		this.startPoint = (PGPoint) startPoint.element;
		((Mass) this.startPoint.getBehavior()).velocityArrow = this;
		this.endPoint = (PGPoint) endPoint.element;
		this.endPoint.attach(new InputListener(this.endPoint));
		this.factor = factor.real;
		this.readOnInit = init.booleanValue();
		this.line.attach(this);
	}

	@Override
	public void writeScript(PrintWriter out, GlobalSimulation pag) {
		out.println("behavior {Velocity();");
		// The factor and flag are written in the order setParams reads them back.
		out.println("          setParams(" + line + "," + startPoint +
				"," + endPoint + "," + factor + "," + readOnInit + ");");
		writeProperties(out, this, pag);
		out.println("         }");
	}

	@Override
	public int propertyIdOf(String s) {
		if (s.equals("factor"))
			return FACTOR;
		return super.propertyIdOf(s);
	}

	@Override
	public Expression getValue(int num) {
		switch (num) {
		case FACTOR:
			return new Complex(factor);
		}
		return super.getValue(num);
	}

	@Override
	public void setValue(int num, Expression val, Construction c) {
		switch (num) {
		case FACTOR:
			// Null or non-number values leave the factor unchanged.
			if (val != null && val.getType() == Values.NUMBER) {
				factor = ((Complex) val).real;
			}
			return;
		}
		super.setValue(num, val, c);
	}

	public PGArrowSegment getLine() {
		return line;
	}

	@Override
	public List<PGElement> getElements() {
		return Arrays.<PGElement>asList(line, startPoint, endPoint);
	}

	@Override
	public PGElement getMainElement() {
		return getLine();
	}
}
