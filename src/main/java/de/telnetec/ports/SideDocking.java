package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
 * Docks elements at the left side of the view, at the pixel row they were dropped at.
 */
public class SideDocking extends DockingStrategy {

	private static SideDocking instance;

	private SideDocking() {
	}

	public static SideDocking getInstance() {
		if (instance == null) {
			instance = new SideDocking();
		}
		return instance;
	}

	/** Takes elements dropped within 30 pixels of the left edge. */
	@Override
	public boolean dock(AbstractDockablePG d, InputHandler o, int x, int y, Vec v, Construction con,
			ViewPort port) {
		if (x > 30) {
			return false;
		}
		d.setDockMode(2);
		d.offset.setLocation(10, y);
		port.mapVecFromPixel(10, y, d.position);
		return true;
	}
}
