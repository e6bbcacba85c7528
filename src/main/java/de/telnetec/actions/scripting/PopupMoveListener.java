package de.telnetec.actions.scripting;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the hint window beside the popup when the popup moves or changes its size.
 */
class PopupMoveListener extends ComponentAdapter {
	final Autocomplete autocomplete;

	PopupMoveListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		autocomplete.positionHintWindow();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		autocomplete.positionHintWindow();
	}
}
