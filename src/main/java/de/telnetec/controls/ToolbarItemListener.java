/*
 * Reacts to combo selections and ignores deselection events. A newly selected editable item runs
 * its own action. Any other item becomes the port's toolbar for this id, after which the selected
 * list is reloaded and the application's toolbars are updated.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToolbarItemListener implements ItemListener {
	ToolbarItemListener(ToolbarChooser e, String toolbarId) {
		this.chooser = e;
		this.toolbarName = toolbarId;
	}

	public void itemStateChanged(ItemEvent e) {
		switch (e.getStateChange()) {
			case ItemEvent.DESELECTED:
				return;
			case ItemEvent.SELECTED:
				ToolbarItem item = ((ToolbarItem) e.getItem());
				if (item.isEditable()) {
					item.performAction();
				} else {
					chooser.port.setToolbarIdent(toolbarName, item.getIdent(), true);
					chooser.reloadSelected();
					Application.getInstance().updateToolbars();
				}
				return;
		}
	}

	final String toolbarName;

	final ToolbarChooser chooser;
}
