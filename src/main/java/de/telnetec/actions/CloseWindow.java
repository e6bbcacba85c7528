package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

/**
 * Closes the window of the view the action was started from.
 */
@Application
public class CloseWindow extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		GuiUtil.invokeOnDispatch(new CloseWindowTask(this, view));
	}
}
