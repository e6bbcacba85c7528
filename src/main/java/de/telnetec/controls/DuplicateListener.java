/*
 * Copies the toolset selected in the available list into a new user toolbar. Both lists get a
 * separate item for the new ident. The new toolset is named with the localized copy-of prefix, a
 * space and the source name, and the source's toolset value is stored under the preference key
 * "toolbar." plus the new ident.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateListener implements ActionListener {
	DuplicateListener(ToolbarChooser chooser) {
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = chooser.availableList.getSelectedValue();
		String selected = o == null ? null : o.toString();
		if (selected != null) {
			String newName = ToolbarFactory.createUserToolbar();
			chooser.availableModel.addElement(new ToolsetItem(newName, chooser.port));
			chooser.selectedModel.addElement(new ToolsetItem(newName, chooser.port));
			ToolbarFactory.setUserToolsetName(newName, Localizer.translate("toolbarchooser.copyof")
					+ " " + ToolbarFactory.getToolsetName(selected, chooser.port));
			Preferences.setString("toolbar." + newName, ToolbarFactory.getToolsetValue(selected,
					chooser.port));
		}
	}

	final ToolbarChooser chooser;
}
