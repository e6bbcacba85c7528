/*
 * Pans a Euclidean viewport by dragging. A press snapshots the port state into a RestoreCommand,
 * records the start point and sets drawMode to 3. Each drag translates the transform by the mouse
 * movement since the previous event and refreshes the view. A release applies the last movement,
 * sets drawMode back to 0 and logs the command for Undo. Viewports that are not Euclidean are
 * ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Translates the viewport, an undo action is synthesized
 */
@Application
public class Translation extends Mode {
	public Point start = new Point(0, 0);
	public Point last = new Point(0, 0);

	private RestoreCommand undoAction;

	@Override
	public boolean isSingleClick() {
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		port.portList.setMode(13, EuclideanPort.class);
	}

	@Override
	public void mousePressed(MouseEvent e, Vec pos, ViewPort basis) {
		if (basis instanceof EuclideanPort) {
			EuclideanPortState before = new EuclideanPortState(
					((EuclideanPort) basis));
			// Both state arguments are the same snapshot, taken before any translation.
			undoAction = new RestoreCommand(before, before, basis, basis,
					"Translation");
			start.move(e.getX(), e.getY());
			port.drawMode.mode = 3;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec pos, ViewPort basis) {
		if (basis instanceof EuclideanPort) {
			// start moves after every event, so each translate adds only the increment. Example: a
			// press at (100, 100) and a drag to (110, 95) translate by (10, -5); a further drag to
			// (120, 95) translates by (10, 0).
			double dy = e.getY() - start.y;
			double dx = e.getX() - start.x;
			((EuclideanPort) basis).transform.translate(dx, dy);
			((EuclideanPort) basis).refreshView();
			start.move(e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec pos, ViewPort basis) {
		if (basis instanceof EuclideanPort) {
			// Release applies the final change exactly as a drag does, then logs the pan for Undo.
			double dy = e.getY() - start.y;
			double dx = e.getX() - start.x;
			((EuclideanPort) basis).transform.translate(dx, dy);
			((EuclideanPort) basis).refreshView();
			start.move(e.getX(), e.getY());
			port.drawMode.mode = 0;
			// Adds the command created at press time, so the press must have hit a Euclidean port.
			port.actionLog.add(undoAction);
		}
	}
}
