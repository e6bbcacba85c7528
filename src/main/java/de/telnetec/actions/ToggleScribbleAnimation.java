/*
 * Flips the boolean scribble.animate preference; an unset preference counts as false, so the first
 * toggle stores true.
 */
package de.telnetec.actions;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Toggles the scribble animation preference.
 */
@Application
public class ToggleScribbleAnimation extends CindyAction {

	public static final String SCRIBBLE_ANIMATE_KEY = 
		"scribble.animate";

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		boolean b = Preferences.getBoolean(
			SCRIBBLE_ANIMATE_KEY, false);
		Preferences.setBoolean(SCRIBBLE_ANIMATE_KEY, !b);
	}
	
}
