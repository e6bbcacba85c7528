/*
 * Selects the construction's elements of type PGConic through selectByType, then asks the
 * scheduler to update the port.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all conics.
 */

@Application
public class SelectConics extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		port.construction.selectByType(PGConic.class);
		de.telnetec.Application.scheduler.update(port);
	}
}
