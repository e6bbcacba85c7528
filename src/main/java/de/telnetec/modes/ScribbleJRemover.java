/*
 * Callback that detaches an element's Algorithm2 from the geometry of a ScribbleJ mode's port. It
 * then refreshes the port list, refreshes, validates and reindexes the geometry, refreshes the
 * list again and schedules the port.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;
import scribble.Callback;

	class ScribbleJRemover implements Callback {
		final PGElement e;
		final ScribbleJ mode;

		ScribbleJRemover(ScribbleJ mode, PGElement e) {
			this.mode = mode;
			this.e = e;
		}

		@Override
		public boolean execute() {
			// Any other algorithm type skips all steps, including the scheduling.
			if (e.algorithm instanceof Algorithm2) {
				mode.port.geometry.removeAlgorithm((Algorithm2) e.algorithm);
				mode.port.portList.refresh();
				mode.port.geometry.refreshGeometry();
				mode.port.geometry.validate();
				mode.port.geometry.rebuildIndex();
				mode.port.portList.refresh();
				Application.scheduler.schedule(mode.port);
			}
			// Returns true whether or not anything was removed.
			return true;
		}
	}
