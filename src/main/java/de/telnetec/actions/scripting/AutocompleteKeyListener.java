package de.telnetec.actions.scripting;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Level;

/**
 * Opens the popup on Ctrl+Space or while a name is typed, filters it by the word before the caret,
 * moves through it with the arrow keys, inserts the selection with Enter or Tab, and closes it with
 * Escape.
 */
class AutocompleteKeyListener extends KeyAdapter {
	final Autocomplete autocomplete;

	AutocompleteKeyListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		Autocomplete a = autocomplete;
		if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
			e.consume();
			a.source.refresh();
			show(true);
			return;
		}
		if (!a.popup.isVisible()) {
			return;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_UP:
			int step = e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : -1;
			int index = Math.max(0, Math.min(a.list.getModel().getSize() - 1, a.list.getSelectedIndex() + step));
			a.list.setSelectedIndex(index);
			a.list.ensureIndexIsVisible(index);
			e.consume();
			break;
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_TAB:
			if (a.selectedItem() != null) {
				a.insertSelection();
				a.hintWindow.setVisible(false);
				e.consume();
			}
			break;
		case KeyEvent.VK_ESCAPE:
			a.popup.setVisible(false);
			a.hintWindow.setVisible(false);
			e.consume();
			break;
		default:
			break;
		}
	}

	/** Any other typed character, such as a bracket, a space or Return, ends the word. */
	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (!e.isControlDown() && !Character.isLetterOrDigit(c) && c != '\b') {
			autocomplete.popup.setVisible(false);
			autocomplete.hintWindow.setVisible(false);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		char c = e.getKeyChar();
		if (c != KeyEvent.CHAR_UNDEFINED && !e.isControlDown()
				&& (Character.isLetterOrDigit(c) || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			if (autocomplete.popup.isVisible() || Character.isLetter(c)) {
				show(false);
			}
		}
	}

	/**
	 * Takes the word before the caret, up to the last delimiter, as the prefix and shows the
	 * matching entries; with no word before the caret the popup closes unless opened by hand. The
	 * first entry is selected only in a list opened by hand or already chosen in, so Return after a
	 * typed word starts a new line.
	 */
	private void show(boolean byHand) {
		Autocomplete a = autocomplete;
		// The functions are read on the first use, whether typed or asked for with Ctrl+Space.
		if (a.source.getItems().isEmpty()) {
			a.source.refresh();
		}
		int pos = a.editor.getCaretPosition();
		int start = pos;
		try {
			while (start > 0 && !a.items.contains(a.editor.getDocument().getText(start - 1, 1))) {
				start--;
			}
			a.prefix = a.editor.getDocument().getText(start, pos - start);
		} catch (BadLocationException ex) {
			Autocomplete.LOG.log(Level.ERROR, null, ex);
			return;
		}
		if (a.prefix.isEmpty() && !byHand) {
			a.popup.setVisible(false);
			a.hintWindow.setVisible(false);
			return;
		}
		boolean chosen = byHand || a.popup.isVisible() && !a.list.isSelectionEmpty();
		a.refreshList();
		a.positionPopup();
		a.popup.setVisible(true);
		if (chosen && a.list.getModel().getSize() > 0) {
			a.list.setSelectedIndex(0);
		}
	}
}
