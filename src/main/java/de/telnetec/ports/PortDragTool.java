package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

public class PortDragTool extends DockingStrategy {

	private PortDragTool() {
	}

	private static PortDragTool instance;

	/**
	 * Created on first use; every later caller gets the same instance.
	 */
	public static PortDragTool getInstance() {
		if (PortDragTool.instance == null) {
			PortDragTool.instance = new PortDragTool();
		}
		return PortDragTool.instance;
	}

	/**
	 * This is applied to drop an element into a port. 
	 */
	@Override
	public boolean dock(AbstractDockablePG d, InputHandler o, int startX, int startY, Vec v,
			Construction con, ViewPort port) {
		ElementView view = port.drawList.findAt(startX, startY, d.getHost(), port.allSelectable, d);
		PGElement under = ((view != null) ? view.element : null);
		if (under != null) {
			// Recalculation runs only when the host really changes. Dropping onto the same host
			// just repositions.
			boolean changed = (under != d.getHost());
			d.setDockState(1);
			d.setHost(under);
			// Docks halfway along the host.
			d.ratio = 0.5;
			d.dockOffset.assign(under.nearestPosition(port, startX, startY, v));
			if (changed) {
				con.recalculate();
			}
		}
		// Returns false when nothing lies under the drop point; dock state and host are then left
		// as they were.
		return (under != null);
	}

	/**
	 * This is applied if an element is dragged around within the confines
	 * of the port in which it was dropped
	 */
	@Override
	public void track(InputHandler o) {
		AbstractDockablePG d = o.getDockable();
		o.port.mapVecToPoint(d.dockPosition, o.position);
		o.position.add(d.dockOffset);
		// Dragging stays enabled only while the host is shown and selectable, or while the port
		// makes everything selectable.
		o.enabled = d.getHost().isShown() && (d.getHost().isSelectable() || o.port.allSelectable);
	}

	private static final double DEFAULT_OFFSET = 30;

	/**
	 * Sets up the same dock state as dock, but without recalculating the construction.
	 */
	public static void startDrag(AbstractDockablePG element, PGPoint under, double mx) {
		element.setDockState(1);
		element.setDockingStrategy(PortDragTool.getInstance());
		// Diagonal offset: mx gives (mx, -mx), e.g. 30 gives (30, -30).
		element.dockOffset.setXY(mx, -mx);
		element.setHost(under);
		element.ratio = 0.5;
	}

	// The names the modes dock a new label to its point by.

	public static void dockLabel(AbstractDockablePG element, PGPoint under, double mx) {
		startDrag(element, under, mx);
	}

	public static void placeBeside(AbstractDockablePG element, PGPoint under, double mx) {
		startDrag(element, under, mx);
	}

	public static void placeLabel(AbstractDockablePG element, PGPoint under, double mx) {
		startDrag(element, under, mx);
	}
}
