/*
 * Redoes the last undone step. The current mode is finished first, and a beep means there is
 * nothing to redo. Then the view is refreshed, the selection emptied and the mode reset.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;

/**
 * Redo.
 */

@Application
public class Redo extends CindyAction {
	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Default toolkit shared by all instances, used only for the beep.
	 */
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		((de.telnetec.modes.Mode) port.modeState.mode).finish();
		if (port.history.canRedo() == false) {
			toolkit.beep();
		} else {
			port.history.redo();
		}
		port.refresher.refresh();
		port.construction.setSelected(new PGElement[0]);
		((de.telnetec.modes.Mode) port.modeState.mode).reset();
	}
}
