/*
 * Inserts the entry that is double-clicked in the completion list and hides the hint window.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Inserts the entry that is double-clicked in the list.
 */
class ListClickListener extends MouseAdapter {
	final Autocomplete autocomplete;

	ListClickListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A single click only moves the selection; only the second click inserts.
		if (e.getClickCount() == 2) {
			autocomplete.insertSelection();
			autocomplete.hintWindow.setVisible(false);
		}
	}
}
