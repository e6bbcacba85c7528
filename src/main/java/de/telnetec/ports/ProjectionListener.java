package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

/**
 * Told when a view window is added or removed, and when its selection changed.
 */
public interface ProjectionListener {

	void projectionAdded(ApplicationWindow view);

	void projectionRemoved(ApplicationWindow view);

	void selectionChanged(ApplicationWindow view);
}
