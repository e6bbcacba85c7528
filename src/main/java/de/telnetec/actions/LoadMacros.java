package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

/**
 * Lets the user choose a macro file and adds its tools to the document.
 */
@Application
public class LoadMacros extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		GuiUtil.invokeOnDispatch(new LoadMacrosTask(this));
	}
}
