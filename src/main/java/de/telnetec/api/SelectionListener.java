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
		selectionUpdated(selection, added, removed);
	}

	/** Called with the selection, and what was added and removed, when it is told again. */
	default void selectionUpdated(Collection<PGElement> selection, Collection<PGElement> added,
			Collection<PGElement> removed) {
		selectionChanged(selection, added, removed);
	}
}
