/*
 * Removes the entry currently selected in the chooser's selected list from that list's model.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {
	DeleteListener(ToolbarChooser e) {
		chooser = e;
	}
	public void actionPerformed(ActionEvent e) {
		chooser.selectedModel.removeElement(chooser.selectedList.getSelectedValue());
	}
	final ToolbarChooser chooser;
}
