/*
 * Couples two points with a force and applies equal and opposite pushes to whichever endpoints
 * carry a Body behavior. The type chooses one of three forces: a Hooke spring (linear, or none,
 * which means rest length 0), an attraction scaled by both masses over distance squared, or a
 * force scaled by both body types. A Motor can make the linear rest length oscillate, using the
 * amplitude and phase held in oscillation. Positions come from the bodies when present, else from
 * the points' homogeneous coordinates divided by z. setParams and writeScript translate the script
 * type numbering in both directions.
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
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Values;
import de.telnetec.math.Vec2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Spring extends BehaviorAdaptor {
	public PGLine line;
	public PGPoint startPoint;
	public PGPoint endPoint;
	public double strength = 1;
	public double amplitude = 0;
	public double phase = 0;
	public double speed = 1;
	public double restLength = 0;
	public Motor motor;
	public Environment environment = new Environment();
	public int type = MODE_NONE;
	private Body startBody, endBody;
	public boolean readOnInit = true;
	/**
	 * x holds the motor amplitude and y its phase; these, not the amplitude and phase fields, feed
	 * the force and are reported to the inspector.
	 */
	private Point2 oscillation = new Point2();
	/**
	 * Last force on the start body, kept so getValue can report it.
	 */
	private double forceX, forceY;
	public static final int MODE_NONE = 0, MODE_LINEAR = 1,
			MODE_INVERSE_SQUARE = 2, MODE_INVERSE_SQUARE_ALT = 3;
	public static final Attribute STRENGTH_PROPERTY = new DoubleSliderAttribute(
			3, 22, 1, "spring.strength", 0, 5, true);
	public static final Attribute TYPE_PROPERTY = new ChoiceAttribute(3, 22,
			2, "spring.type", 0, 3,
			"forceMode", true);
	public static final Attribute READ_ON_INIT_PROPERTY = new BooleanAttribute(
			3, 22, 3, "spring.readoninit", true);
	public static final Attribute L0_PROPERTY = new DoubleSliderAttribute(3,
			22, 4, "spring.l0", 0, 20, true);
	public static final Attribute AMPLITUDE_PROPERTY = new DoubleSliderAttribute(
			3, 23, 5, "spring.amplitude", 0, 1, true);
	public static final Attribute PHASE_PROPERTY = new DoubleSliderAttribute(3,
			23, 6, "spring.phase", 0, 1, true);
	public static final Attribute SPEED_PROPERTY = new DoubleSliderAttribute(3,
			23, 7, "spring.speed", 0, 3, true);
	private static final Vector<Attribute> properties = new Vector<Attribute>(6);
	static {
		properties.add(STRENGTH_PROPERTY);
		properties.add(AMPLITUDE_PROPERTY);
		properties.add(PHASE_PROPERTY);
		properties.add(SPEED_PROPERTY);
		properties.add(L0_PROPERTY);
		properties.add(READ_ON_INIT_PROPERTY);
		properties.add(TYPE_PROPERTY);
	}

	@Override
	public Vector<Attribute> getProperties() {
		return properties;
	}

	@Override
	public Object getProperty(Attribute a) throws AttributeException {
		switch (a.getKey()) {
			case "spring.strength":
				return strength;
			case "spring.amplitude":
				// Amplitude and phase are read back from oscillation, which setMotor can set
				// without touching the amplitude and phase fields.
				return oscillation.getX();
			case "spring.phase":
				return oscillation.getY();
			case "spring.speed":
				return speed;
			case "spring.l0":
				return restLength;
			case "spring.type":
				return type;
			case "spring.readoninit":
				return readOnInit ? Boolean.TRUE : Boolean.FALSE;
			default:
				return super.getProperty(a);
		}
	}

	@Override
	public void setProperty(Attribute a, AttributeValue val)
			throws AttributeException {
		switch (a.getKey()) {
			case "spring.amplitude":
				amplitude = val.getDouble();
				oscillation.setX(amplitude);
				break;
			case "spring.phase":
				phase = val.getDouble();
				oscillation.setY(phase);
				break;
			case "spring.speed":
				speed = val.getDouble();
				break;
			case "spring.l0":
				restLength = val.getDouble();
				// With a fixed rest length on a linear spring, clearObservers runs only to mark
				// the spring active and pick up the endpoint bodies; it leaves the new value alone
				// because readOnInit is false.
				if (!readOnInit)
					if (type == MODE_LINEAR)
						clearObservers();
				break;
			case "spring.strength":
				strength = val.getDouble();
				break;
			case "spring.type":
				type = val.getInt();
				break;
			case "spring.readoninit":
				readOnInit = val.getBoolean();
				break;
			default:
				super.setProperty(a, val);
		}
	}

	public void reinitialize() {
		clearObservers();
	}

	public boolean active = false;

	@Override
	public void clearObservers() {
		// Set before the null check, so a spring without endpoints still counts as active.
		active = true;

		if (startPoint == null || endPoint == null)
			return;

		double sx = startPoint.coordinates.x / startPoint.coordinates.z;
		double sy = startPoint.coordinates.y / startPoint.coordinates.z;
		double ex = endPoint.coordinates.x / endPoint.coordinates.z;
		double ey = endPoint.coordinates.y / endPoint.coordinates.z;
		// Body references are only replaced here, never cleared, so a point that loses its Body
		// keeps the old one until applyForces or potentialEnergy reassigns it.
		if (startPoint.getBehavior() instanceof Body)
			startBody = (Body) startPoint.getBehavior();
		if (endPoint.getBehavior() instanceof Body)
			endBody = (Body) endPoint.getBehavior();
		// Takes the current distance as the rest length; endpoints at (0,0) and (3,4) give 5.
		if (type == MODE_LINEAR && readOnInit) {
			restLength = Math.sqrt((sx - ex) * (sx - ex) + (sy - ey)
					* (sy - ey));
		}
	}

	@Override
	public void stop() {
		active = false;
	}

	@Load
	public void setParams(StringPGPair line,
			StringPGPair startPoint, StringPGPair endPoint,
			Complex strength, Complex restLength, Complex type) {
		this.line = (PGArrowSegment) line.element;
		this.startPoint = (PGPoint) startPoint.element;
		this.endPoint = (PGPoint) endPoint.element;
		this.strength = strength.real;
		this.restLength = restLength.real;
		this.type = (int) type.real;
		// Script type codes run from 0 to 4: 1 is linear, reading its rest length on init; 2 is
		// linear with a fixed rest length; 3 and 4 shift down to the two distance-squared modes.
		// writeScript adds one back for types of 2 and above and writes noReadOnInit() for the
		// fixed case.
		switch (this.type) {
			case MODE_LINEAR:
				readOnInit = true;
				break;
			case MODE_INVERSE_SQUARE:
				this.type = MODE_LINEAR;
				readOnInit = false;
				break;
			case MODE_INVERSE_SQUARE_ALT:
			case 4:
				this.type = this.type - 1;
				break;
		}

		if (line.element != null)
			line.element.attach(this);
	}

	@Load
	public void noReadOnInit() {
		readOnInit = false;
	}

	@Load
	public void setEnvironment(Complex i) {
		int k = (int) i.real;
		// -1 keeps the default Environment; other values index the animator's body list.
		if (k != -1)
			environment = (Environment) application.animator.bodies.get(k);
	}

	@Load
	public void setMotor(Complex i, Complex ampl, Complex phase) {
		int k = (int) i.real;
		if (k != -1)
			motor = (Motor) application.animator.bodies.get(k);
		// Applied even when no motor is set.
		oscillation.set(ampl.real, phase.real);
	}

	@Override
	public void writeScript(PrintWriter out, GlobalSimulation pag) {
		out.println("behavior {Spring();");
		out.println("          setParams(" + line + "," + startPoint +
				"," + endPoint + "," + strength + "," + restLength + ","
				+ (type >= MODE_INVERSE_SQUARE ? type + 1 : type) + ");");
		// Only written for an environment in the simulation's body list, so the default one is
		// left out.
		if (pag.bodies.contains(environment))
			out.println("           setEnvironment("
					+ pag.bodies.indexOf(environment) + ");");
		if (motor != null)
			out.println("           setMotor("
					+ pag.bodies.indexOf(motor) + "," + oscillation.getX()
					+ "," + oscillation.getY() + ");");
		if (!readOnInit)
			out.println("           noReadOnInit();");
		writeProperties(out, this, pag);
		out.println("         }");
	}

	@Override
	public void applyForces() {
		// Behaviors are fetched again on each step; the casts throw a ClassCastException if an
		// endpoint has a behavior that is not a Body.
		startBody = (Body) startPoint.getBehavior();
		endBody = (Body) endPoint.getBehavior();
		int mode = type;

		double l0 = 0;
		if (mode == MODE_LINEAR) {
			// The motor scales the rest length by the factor 1 - evaluate(phase, speed) *
			// amplitude.
			if (motor != null)
				l0 = restLength
						* (1 - motor.evaluate(oscillation.getY(), speed)
								* oscillation.getX());
			else
				l0 = restLength;
		}
		double dx, dy;
		double sx, sy, ex, ey;
		if (startBody != null) {
			sx = startBody.getX();
			sy = startBody.getY();
		}
		else {
			sx = startPoint.coordinates.x / startPoint.coordinates.z;
			sy = startPoint.coordinates.y / startPoint.coordinates.z;
		}
		if (endBody != null) {
			ex = endBody.getX();
			ey = endBody.getY();
		}
		else {
			ex = endPoint.coordinates.x / endPoint.coordinates.z;
			ey = endPoint.coordinates.y / endPoint.coordinates.z;
		}
		// dx and dy point from the end to the start.
		double l = Math.sqrt((dx = sx - ex) * dx + (dy = sy - ey) * dy);
		if (l != 0 && (mode == MODE_LINEAR || mode == MODE_NONE)) {
			// Hooke force on the start body. Start (3,4), end (0,0), l0 3, strength 2 and
			// environment strength 1 give l 5 and a force of (-2.4, -3.2), pulling the start back
			// toward the end.
			forceX = -dx * strength * (l - l0) / l * environment.springStrength;
			forceY = -dy * strength * (l - l0) / l * environment.springStrength;
		}
		else if (startBody != null && endBody != null && l != 0) {
			double denom = l * l * l;
			if (mode == MODE_INVERSE_SQUARE) {
				forceX = -dx * strength * startBody.getMass() * endBody.getMass() / denom;
				forceY = -dy * strength * startBody.getMass() * endBody.getMass() / denom;
			}
			else if (mode == MODE_INVERSE_SQUARE_ALT) {
				// Positive sign: like-signed body types push apart.
				forceX = dx * strength * startBody.getType() * endBody.getType() / denom;
				forceY = dy * strength * startBody.getType() * endBody.getType() / denom;
			}
		}
		else
			forceX = forceY = 0;
		if (startBody != null) {
			startBody.addForceX(forceX);
			startBody.addForceY(forceY);
		}
		if (endBody != null) {
			// The end body gets the opposite force, so the pair's total momentum is kept.
			endBody.addForceX(-forceX);
			endBody.addForceY(-forceY);
		}
	}

	@Override
	public double potentialEnergy() {
		double p = 0;
		startBody = (Body) startPoint.getBehavior();
		endBody = (Body) endPoint.getBehavior();
		int mode = type;
		double l0 = computeRestLength(mode);
		double len = currentLength();
		// Energy for the linear mode is 0.5 * strength * (len - l0)^2 * environment strength, so a
		// stretch of 2 with strength 2 gives 4.
		if (mode == MODE_LINEAR || mode == MODE_NONE) {
			p = 0.5 * strength * (len - l0) * (len - l0)
					* environment.springStrength;
		}
		else if (startBody != null && endBody != null) {
			// The mass mode uses minus the product of masses over distance, matching the
			// attracting force above; the type mode uses plus, matching its repulsion for like
			// types.
			if (mode == MODE_INVERSE_SQUARE)
				p = -strength * startBody.getMass()
						* endBody.getMass() / len;
			else if (mode == MODE_INVERSE_SQUARE_ALT)
				p = strength * startBody.getType() * endBody.getType() / len;
		}
		else
			p = 0;

		return p;
	}

	/**
	 * Same rest length that applyForces uses; the other modes have rest length 0.
	 */
	private double computeRestLength(int mode) {
		if (mode == MODE_LINEAR) {
			return motor != null
					? restLength
					* (1 - motor.evaluate(oscillation.getY(), speed) * oscillation.getX())
					: restLength;
		}
		return 0;
	}

	/**
	 * Uses the cached startBody and endBody, so its result depends on the last call that set them:
	 * clearObservers, applyForces, potentialEnergy or updateRestLength.
	 */
	private double currentLength() {
		double sx, sy, ex, ey;
		if (startBody != null) {
			sx = startBody.getX();
			sy = startBody.getY();
		}
		else {
			sx = startPoint.coordinates.x / startPoint.coordinates.z;
			sy = startPoint.coordinates.y / startPoint.coordinates.z;
		}
		if (endBody != null) {
			ex = endBody.getX();
			ey = endBody.getY();
		}
		else {
			ex = endPoint.coordinates.x / endPoint.coordinates.z;
			ey = endPoint.coordinates.y / endPoint.coordinates.z;
		}
		return Math.sqrt((sx - ex) * (sx - ex) + (sy - ey) * (sy - ey));
	}

	@Override
	public int propertyIdOf(String s) {
		if (s.equals("l"))
			return LENGTH;
		if (s.equals("f"))
			return FORCE;
		if (s.equals("lrest"))
			return REST_LENGTH;
		if (s.equals("ldiff"))
			return LENGTH_DIFFERENCE;
		// Both "pe" and "potential" name the potential energy.
		if (s.equals("pe"))
			return POTENTIAL_ENERGY;
		if (s.equals("potential"))
			return POTENTIAL_ENERGY;
		if (s.equals("strength"))
			return STRENGTH;
		if (s.equals("amplitude"))
			return AMPLITUDE;
		if (s.equals("phase"))
			return PHASE;
		if (s.equals("speed"))
			return SPEED;
		return super.propertyIdOf(s);
	}

	@Override
	public Expression getValue(int num) {
		switch (num) {
			case LENGTH:
				return new Complex(currentLength());
			case REST_LENGTH:
				return new Complex(computeRestLength(type));
			case LENGTH_DIFFERENCE:
				return new Complex(computeRestLength(type) - currentLength());
			case POTENTIAL_ENERGY:
				return new Complex(potentialEnergy());
			case STRENGTH:
				return new Complex(strength);
			case AMPLITUDE:
				return new Complex(oscillation.getX());
			case PHASE:
				return new Complex(oscillation.getY());
			case FORCE:
				// The y component is reported with its sign flipped.
				return new Vec2(forceX, -forceY);
			case SPEED:
				return new Complex(speed);
		}
		return super.getValue(num);
	}

	@Override
	public void setValue(int num, Expression val, Construction c) {
		switch (num) {
			case REST_LENGTH:
				if (val != null && val.getType() == Values.NUMBER)
					if ((restLength = ((Complex) val).real) < 0)
						restLength = 0;
				return;
			case STRENGTH:
				if (val != null && val.getType() == Values.NUMBER)
					strength = ((Complex) val).real;
				return;
			case AMPLITUDE:
				if (val != null && val.getType() == Values.NUMBER) {
					amplitude = ((Complex) val).real;
					oscillation.setX(amplitude);
				}
				return;
			case PHASE:
				if (val != null && val.getType() == Values.NUMBER) {
					phase = ((Complex) val).real;
					oscillation.setY(phase);
				}
				return;
			case SPEED:
				if (val != null && val.getType() == Values.NUMBER) {
					speed = ((Complex) val).real;
				}
				return;
		}
		super.setValue(num, val, c);
	}

	/**
	 * Unlike clearObservers, this resets a linear spring's rest length whatever readOnInit says,
	 * and it neither checks for missing endpoints nor marks the spring active.
	 */
	public void updateRestLength() {
		double sx = startPoint.coordinates.x / startPoint.coordinates.z;
		double sy = startPoint.coordinates.y / startPoint.coordinates.z;
		double ex = endPoint.coordinates.x / endPoint.coordinates.z;
		double ey = endPoint.coordinates.y / endPoint.coordinates.z;
		if (startPoint.getBehavior() instanceof Body)
			startBody = (Body) startPoint.getBehavior();
		if (endPoint.getBehavior() instanceof Body)
			endBody = (Body) endPoint.getBehavior();
		if (type == MODE_LINEAR)
			restLength = Math.sqrt((sx - ex) * (sx - ex) + (sy - ey)
					* (sy - ey));
	}

	public PGLine getLine() {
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
