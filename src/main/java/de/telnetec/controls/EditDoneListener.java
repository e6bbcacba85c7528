/*
 * Runs when the edit dialog reports completion. It writes the dialog's toolbar ident and name back
 * through ToolbarFactory.setToolset for the toolset that was selected when editing began, on the
 * chooser's port.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDoneListener implements ActionListener {
	EditDoneListener(EditListener listener, Object o, ToolbarChooser2 editDialog) {
		this.parent = listener;
		this.selected = o;
		this.editor = editDialog;
	}
	public void actionPerformed(ActionEvent e) {
		// Update the information on the internal model
		ToolbarFactory.setToolset(selected.toString(),
				editor.getToolbarIdent(), editor.getName(), parent.chooser.port);
	}
	final Object selected;
	final ToolbarChooser2 editor;
	final EditListener parent;
}
