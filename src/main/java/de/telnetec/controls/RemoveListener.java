/*
 * Deletes the toolset selected in the available list. It removes the entry from that list's model,
 * then deletes the toolset from ToolbarFactory by its ident. With no selection it does nothing.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveListener implements ActionListener {
	RemoveListener(ToolbarChooser e) {
		chooser = e;
	}
	public void actionPerformed(ActionEvent e) {
		Object selectedValue = chooser.availableList.getSelectedValue();
		if (selectedValue != null) {
			chooser.availableModel.removeElement(selectedValue);
			ToolbarFactory.deleteToolset(((ToolbarSpec) selectedValue).getIdent());
		}
	}
	final ToolbarChooser chooser;
}
