/*
 * Moves a combo box selection one index back per action; at index 0 or below, the selection stays
 * as it is.
 */
package de.telnetec.inspector;

import scribble.ComboBoxField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousItemListener implements ActionListener {
	final ComboBoxField combo;

	PreviousItemListener(ComboBoxField combo) {
		this.combo = combo;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		int i = this.combo.getSelectedIndex();
		if (i > 0)
			this.combo.selectIndex(i - 1);
	}
}
