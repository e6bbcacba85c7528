/*
 * Selects the construction's elements of type PGPoint through selectByType, then asks the
 * scheduler to update the port.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all points.
 */

@Application
public class SelectPoints extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		port.construction.selectByType(PGPoint.class);
		de.telnetec.Application.scheduler.update(port);
	}
}
