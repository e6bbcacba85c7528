package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.API;

import java.util.Collection;

/**
 * Told when the selection of a construction changes: the whole selection, and what was added to it
 * and removed from it.
 */
@API
public interface SelectionListener {

	void selectionChanged(Collection<PGElement> selection, Collection<PGElement> added,
			Collection<PGElement> removed);

	/**
	 * Called when the listener is removed, with what was added and removed and the selection.
	 */
	default void selectionRemoved(Collection<PGElement> added, Collection<PGElement> removed,
			Collection<PGElement> selection) {
		selectionChanged(selection, added, removed);
	}
}
