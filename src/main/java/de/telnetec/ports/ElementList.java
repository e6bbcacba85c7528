package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

/**
 * A list of views: the views found under the mouse for the popup menu, and the fading copies
 * (ghosts) that a port draws besides its draw list.
 */
public class ElementList extends ArrayList<ElementPort> {

	/** The elements of the views, in order. */
	public ArrayList<PGElement> getElements() {
		ArrayList<PGElement> result = new ArrayList<PGElement>();
		for (ElementPort view : this) {
			result.add(view.element);
		}
		return result;
	}

	public void reset() {
		clear();
	}

	/** Advances the ghosts by one frame. */
	public void refresh() {
		for (ElementPort view : this) {
			view.advanceGhost();
		}
	}

	/** Drops the ghosts that have faded out. */
	public void flush() {
		removeIf(view -> view.ghostStep >= view.element.getGhostLimit());
	}
}
