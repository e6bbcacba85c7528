package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides the popup and the hint when the caret is moved by a click in the editor.
 */
class AutocompleteMouseListener extends MouseAdapter {
	final Autocomplete autocomplete;

	AutocompleteMouseListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		autocomplete.popup.setVisible(false);
		autocomplete.hintWindow.setVisible(false);
	}
}
