package de.telnetec.actions.scripting;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hides the popup and the hint when the editor loses the focus to another window.
 */
class AutocompleteFocusListener extends FocusAdapter {
	final Autocomplete autocomplete;

	AutocompleteFocusListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (e.getOppositeComponent() == null || !autocomplete.popup.isAncestorOf(e.getOppositeComponent())) {
			autocomplete.popup.setVisible(false);
			autocomplete.hintWindow.setVisible(false);
		}
	}
}
