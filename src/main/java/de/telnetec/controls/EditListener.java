/*
 * Opens a ToolbarChooser2 editor for the toolset selected in the available list and gives it an
 * EditDoneListener to apply the result. With no selection it does nothing.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditListener implements ActionListener {
	EditListener(ToolbarChooser e) {
		chooser = e;
	}
	public void actionPerformed(ActionEvent e) {
		Object o = chooser.availableList.getSelectedValue();
		if (o != null) {
			ToolbarChooser2 editDialog = new ToolbarChooser2(chooser.port, o.toString());
			editDialog.show(new EditDoneListener(this, o, editDialog));
		}
	}
	final ToolbarChooser chooser;
}
