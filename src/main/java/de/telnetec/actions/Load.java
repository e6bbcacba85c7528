package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

/**
 * Lets the user choose a construction file and opens it. With Shift the chosen document is
 * brought to the front even when it has no unsaved changes.
 */
@Application
public class Load extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		GuiUtil.invokeOnDispatch(new LoadTask(this, extended));
	}
}
