/*
 * Moves a combo box selection one index forward per action, but only while the current index is
 * below the last index of the array that FontElement.getFontFamilies() returns.
 */
package de.telnetec.inspector;

import scribble.ComboBoxField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextItemListener implements ActionListener {
	final ComboBoxField combo;

	NextItemListener(ComboBoxField combo) {
		this.combo = combo;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		int i = this.combo.getSelectedIndex();
		if (i < FontElement.getFontFamilies().length - 1)
			this.combo.selectIndex(i + 1);
	}
}
