/*
 * Passes the request to the application's reset, ignoring the view and the extended flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Reset the application state.
 */

@Application
public class Reset extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		de.telnetec.Application.getInstance().reset();
	}
}
