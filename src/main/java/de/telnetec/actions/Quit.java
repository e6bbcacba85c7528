package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Ends the program after asking to save each open document.
 */
@Application
public class Quit extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		if (de.telnetec.Application.getInstance().requestQuit()) {
			de.telnetec.Application.getInstance().quit();
		}
	}
}
