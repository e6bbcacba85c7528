/*
 * Selects the construction's elements of type PGLine through selectByType, then asks the scheduler
 * to update the port.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGLine;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all lines.
 */

@Application
public class SelectLines extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		port.construction.selectByType(PGLine.class);
		de.telnetec.Application.scheduler.update(port);
	}

}
