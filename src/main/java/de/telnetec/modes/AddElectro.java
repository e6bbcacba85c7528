/*
 * Mode that builds a segment whose endpoints carry masses, joined by a type-3 spring.
 * adjustElement gives a point a Mass with charge 1 and registers it in slots 3 and 5, while
 * onPointPlaced attaches a Mass with no charge and no registration. onElementCreated applies style
 * 14 and attaches an unregistered Spring. finishElement rebinds that spring, recomputes its rest
 * length and registers it in slot 2.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddElectro extends MultiAdd {
	private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

	@Load
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	@Override
	protected PGElement adjustElement(PGElement el, int i) {
		// el is cast to PGPoint below, so this hook only works for point elements.
		Mass mass = new Mass();
		mass.attachTo(dispatcher);
		el.attachAnimation(mass);
		mass.point = (PGPoint) el;
		mass.setCharge(1);
		mass.environment = dispatcher.animator.getEnvironment();
		dispatcher.animator.register(mass, 3);
		dispatcher.animator.register(mass, 5);
		return el;
	}

	@Override
	protected void onPointPlaced(PGElement el, int n) {
		// This mass gets the environment but no charge and no animator registration, unlike the
		// mass made in adjustElement.
		PGPoint mpoint = (PGPoint) el;
		Mass mass = new Mass();
		mass.attachTo(dispatcher);
		mpoint.attachAnimation(mass);
		mass.point = mpoint;
		mass.environment = dispatcher.animator.getEnvironment();
	}

	@Override
	protected void onElementCreated(PGElement el, int n) {
		applyChargeStyle(el);

		Spring spring = createSpring();
		el.attachAnimation(spring);
		spring.attachTo(dispatcher);
		spring.line = (PGArrowSegment) el;
		// The element's algorithm must supply at least two points; indices 0 and 1 become the
		// spring's ends.
		spring.startPoint = (PGPoint) el.algorithm.getPoints()[0];
		spring.endPoint = (PGPoint) el.algorithm.getPoints()[1];
		spring.motor = dispatcher.animator.getMotor();
		spring.environment = dispatcher.animator.getEnvironment();
	}

	@Override
	protected void finishElement(PGElement el) {
		// A missing animation skips the step, but an attached animation that is not a Spring makes
		// this cast throw.
		Spring spring = (Spring) el.getAnimation();
		if (spring != null) {
			spring.line = (PGArrowSegment) el.algorithm.getElements()[0];
			spring.startPoint = (PGPoint) el.algorithm.getPoints()[0];
			spring.endPoint = (PGPoint) el.algorithm.getPoints()[1];
			// Called only after the line and both endpoints are rebound, so it works on the final
			// endpoints.
			spring.updateRestLength();
			applyChargeStyle(el);
			dispatcher.animator.register(spring, 2);
		}
	}

	protected void applyChargeStyle(PGElement el) {
		el.style.setStyle(14);
	}

	/**
	 * Protected factory for the spring that onElementCreated attaches; every spring made here has
	 * type 3.
	 */
	protected Spring createSpring() {
		Spring spring = new Spring();
		spring.type = 3;
		return spring;
	}

	@Override
	public String getClassName() {
		return "addelectro." + algorithmClass.getName();
	}
}
