/*
 * Makes a new user toolbar ident and appends a separate ToolsetItem for it to both the available
 * and the selected list. Each list selects and scrolls to its new entry, so it is visible at once.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewListener implements ActionListener {
	NewListener(ToolbarChooser toolbarChooser) {
		this.chooser = toolbarChooser;
	}

	public void actionPerformed(ActionEvent e) {
		String newId = ToolbarFactory.createUserToolbar();
		ToolsetItem tsi1 = new ToolsetItem(newId, chooser.port);
		chooser.availableModel.addElement(tsi1);
		chooser.availableList.setSelectedValue(tsi1, true);
		ToolsetItem tsi2 = new ToolsetItem(newId, chooser.port);
		chooser.selectedModel.addElement(tsi2);
		chooser.selectedList.setSelectedValue(tsi2, true);
	}

	final ToolbarChooser chooser;
}
