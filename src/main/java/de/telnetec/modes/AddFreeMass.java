/*
 * Mode that turns points into free masses. A newly added point gets a bare Mass, with no
 * environment and no registration, before SingleAdd handles it. An existing point that is selected
 * or placed goes through attachFreeMass, which wires the environment, registers the mass and
 * refreshes the animator.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class AddFreeMass extends SingleAdd {

	@Override
	protected void onPointAdded(PGPoint newPoint, ViewPort port) {
		Mass mass = new Mass();
		mass.attachTo(dispatcher);
		newPoint.attachAnimation(mass);
		mass.point = newPoint;
		super.onPointAdded(newPoint, port);
	}

	@Override
	protected void selectPoint(PGPoint p, ViewPort port) {
		attachFreeMass(p, dispatcher);
		super.selectPoint(p, port);
	}

	@Override
	protected void placePoint(PGPoint p, ViewPort port) {
		// An existing point under the mouse is placed here, not selected, and becomes a mass too.
		attachFreeMass(p, dispatcher);
		super.placePoint(p, port);
	}

	/**
	 * Each call creates a new Mass and registers it in slots 3 and 5, the same slots AddElectro
	 * uses for charged masses, then refreshes the animator.
	 */
	public static void attachFreeMass(PGPoint p, Dispatcher dispatcher) {
		Mass mass = new Mass();
		mass.attachTo(dispatcher);
		p.attachAnimation(mass);
		mass.point = p;
		mass.environment = dispatcher.animator.getEnvironment();
		dispatcher.animator.register(mass, 3);
		dispatcher.animator.register(mass, 5);
		dispatcher.animator.refresh();
	}
}
