/*
 * Calls selectByType with Vector.class instead of an element class, then asks the scheduler to
 * update the port.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.util.Vector;

/**
 * Select no objects.
 */

@Application
public class SelectNone extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		port.construction.selectByType(Vector.class);
		de.telnetec.Application.scheduler.update(port);
	}
}
