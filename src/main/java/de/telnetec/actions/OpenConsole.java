/*
 * Hands an OpenConsoleTask for this action to GuiUtil.invokeOnDispatch, and perform ignores its
 * view and extended arguments.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

/**
 * Opens a console window for the document.
 */
@Application
public class OpenConsole extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		GuiUtil.invokeOnDispatch(new OpenConsoleTask(this));
	}
}
