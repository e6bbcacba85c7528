package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
 * Docks elements to the nearest corner of the view, keeping their distance to it when the view
 * is resized. Dock modes 2 to 5 are the upper left, upper right, lower left and lower right corner.
 */
public class CornerDocking extends DockingStrategy {

	private static CornerDocking instance;

	private CornerDocking() {
	}

	public static CornerDocking getInstance() {
		if (instance == null) {
			instance = new CornerDocking();
		}
		return instance;
	}

	@Override
	public boolean dock(AbstractDockablePG d, InputHandler o, int x, int y, Vec v, Construction con,
			ViewPort port) {
		boolean right = x > port.getWidth() / 2;
		boolean bottom = y > port.getHeight() / 2;
		d.setDockMode(2 + (right ? 1 : 0) + (bottom ? 2 : 0));
		d.offset.setLocation(right ? port.getWidth() - x : x, bottom ? port.getHeight() - y : y);
		// The world place of the drop, which a saved or copied text is put back at.
		port.mapVecFromPixel(x, y, d.position);
		return true;
	}

	@Override
	public void track(InputHandler o) {
		AbstractDockablePG d = o.getDockable();
		int corner = d.getDockMode() - 2;
		double x = (corner & 1) != 0 ? o.port.getWidth() - d.offset.getX() : d.offset.getX();
		double y = (corner & 2) != 0 ? o.port.getHeight() - d.offset.getY() : d.offset.getY();
		o.position.set(x, y);
	}
}
