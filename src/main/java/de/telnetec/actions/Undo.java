/*
 * Undoes the last step. The current mode is finished first, and a beep means the history has
 * nothing to undo. Then the port is updated and refreshed, the selection emptied and the mode
 * reset.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;

/**
 * Undo.
 */

@Application
public class Undo extends CindyAction {
	@Override
	public boolean isAvailable() {
		return true;
	}

	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		((de.telnetec.modes.Mode) port.modeState.mode).finish();
		if (port.history.canUndo() == false) {
			toolkit.beep();
		} else {
			port.history.undo();
		}
		// Unlike Redo, Undo also asks the scheduler to update the port before the refresh.
		de.telnetec.Application.scheduler.update(port);
		port.refresher.refresh();
		port.construction.setSelected(PGElement.EMPTY);
		((de.telnetec.modes.Mode) port.modeState.mode).reset();
	}
}
