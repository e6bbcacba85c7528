/*
 * Callback that detaches an element's Algorithm2 from the port geometry of a ScribbleDiagram. It
 * then refreshes the port list, refreshes, validates and reindexes the geometry, refreshes the
 * list again and schedules the port.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;
import scribble.Callback;

 class ScribbleDiagramRemover implements Callback {
	final PGElement e;
	final ScribbleDiagram sd;

	ScribbleDiagramRemover(ScribbleDiagram sd, PGElement e) {
		this.sd = sd;
		this.e = e;
	}

	@Override
	public boolean execute() {
		// Elements whose algorithm is not an Algorithm2 are left untouched.
		if (e.algorithm instanceof Algorithm2) {
			sd.port.geometry.removeAlgorithm((Algorithm2) e.algorithm);
			sd.port.portList.refresh();
			sd.port.geometry.refreshGeometry();
			sd.port.geometry.validate();
			sd.port.geometry.rebuildIndex();
			sd.port.portList.refresh();
			Application.scheduler.schedule(sd.port);
		}
		// Returns true whether or not anything was removed.
		return true;
	}
}
