/*
 * Sets the edit, delete and duplicate buttons from the available-list selection. Each button needs
 * a selected item whose matching flag (editable, removable, selectable) is true, so an empty
 * selection disables all three.
 */
package de.telnetec.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	SelectionListener(ToolbarChooser e) {
		chooser = e;
	}
	public void valueChanged(ListSelectionEvent e) {
		ToolbarSpec o = (ToolbarSpec) chooser.availableList.getSelectedValue();
		chooser.editButton.setEnabled(o != null && o.isEditable());
		// removable item
		chooser.deleteButton.setEnabled(o != null && o.isRemovable());
		// selectable item
		chooser.duplicateButton.setEnabled(o != null && o.isSelectable());
	}
	final ToolbarChooser chooser;
}
