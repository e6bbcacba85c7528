package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
 * How a docked element (a text, a button) is placed in a view: dock decides whether the strategy
 * takes an element dropped at a pixel, track puts the element's view at its place each time the
 * view is updated.
 */
public abstract class DockingStrategy {

	/**
	 * Docks the element d, dropped at the pixel (x, y) (world point v) over the view o, in the
	 * view port; true if this strategy took it.
	 */
	public abstract boolean dock(AbstractDockablePG d, InputHandler o, int x, int y, Vec v,
			Construction con, ViewPort port);

	/** Puts the view of a docked element at its offset. */
	public void track(InputHandler o) {
		AbstractDockablePG d = o.getDockable();
		o.position.set(d.offset.getX(), d.offset.getY());
	}

	/** A painter that shows the strategy's docking places in the view, or null. */
	public BasisPaintable createPainter(ViewPort port) {
		return null;
	}
}
