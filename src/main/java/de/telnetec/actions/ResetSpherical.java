/*
 * Resets the sphere matrix of a spherical view, clears the view's elements and adds a
 * RestoreCommand to the history.
 */
package de.telnetec.actions;

import de.telnetec.geometry.RestoreCommand;
import de.telnetec.ports.PortState;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Reset to show the original sphere.
 */

@Application
public class ResetSpherical extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		// The view must be a SphericalPort or this cast throws; the state is captured before the
		// matrix reset and is used as both states of the command.
		PortState old = new PortState((SphericalPort) view);
		RestoreCommand command = new RestoreCommand(
				old, old, view, view, "SpReset");
		((SphericalPort) view).sphere.matrix.reset();
		view.markForRedraw();
		view.clearElements();
		port.history.add(command);
	}
}
