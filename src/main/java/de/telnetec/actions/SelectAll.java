/*
 * Selects every element of the port's construction, then asks the scheduler to update the port so
 * the selection is shown.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all objects.
 */

@Application
public class SelectAll extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		port.construction.selectAll();
		de.telnetec.Application.scheduler.update(port);
	}
}
