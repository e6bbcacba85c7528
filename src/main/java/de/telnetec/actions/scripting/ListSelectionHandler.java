package de.telnetec.actions.scripting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the description of the selected entry in the hint window, or hides it for an entry
 * without one.
 */
class ListSelectionHandler implements ListSelectionListener {
	final Autocomplete autocomplete;

	ListSelectionHandler(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		CompletionItem item = autocomplete.selectedItem();
		String html = item == null ? "" : item.getDescriptionHtml();
		if (html.isEmpty() || !autocomplete.popup.isVisible()) {
			autocomplete.hintWindow.setVisible(false);
			return;
		}
		autocomplete.hintPane.setText(html);
		autocomplete.hintPane.setCaretPosition(0);
		autocomplete.positionHintWindow();
		autocomplete.hintWindow.setVisible(true);
	}
}
