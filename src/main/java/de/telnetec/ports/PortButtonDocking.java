package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Places the port buttons of a document in the slots along the edges of its views, in the order
 * they were registered.
 */
public class PortButtonDocking extends DockingStrategy {

	private static final WeakHashMap<Dispatcher, PortButtonDocking> instances =
			new WeakHashMap<Dispatcher, PortButtonDocking>();

	private final ArrayList<AbstractDockablePG> buttons = new ArrayList<AbstractDockablePG>();

	public static PortButtonDocking getInstance(Dispatcher dispatcher) {
		PortButtonDocking docking = instances.get(dispatcher);
		if (docking == null) {
			docking = new PortButtonDocking();
			instances.put(dispatcher, docking);
		}
		return docking;
	}

	/** Gives the button the next free slot. */
	public void register(AbstractDockablePG button) {
		if (!buttons.contains(button)) {
			buttons.add(button);
		}
		button.setIndex(buttons.indexOf(button));
	}

	@Override
	public boolean dock(AbstractDockablePG d, InputHandler o, int x, int y, Vec v, Construction con,
			ViewPort port) {
		if (!buttons.contains(d)) {
			return false;
		}
		register(d);
		return true;
	}

	/** The slot's upper-left corner is computed; a button's position is its lower-left corner. */
	@Override
	public void track(InputHandler o) {
		o.port.computeDockedPosition(o.getDockable(), o.getWidth(), o.getHeight(), o.position);
		o.position.setY(o.position.getY() + o.getHeight());
	}
}
