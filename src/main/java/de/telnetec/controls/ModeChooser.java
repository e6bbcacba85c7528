/*
 * Constructs a modal dialog with factory key "modechooser" over the frame of the application's
 * main window, together with a local JPanel.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.toolkit.ComponentFactory;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ModeChooser {

	public ModeChooser(String title, CindyFunction[] choices) {
		JDialog content = ComponentFactory.createFrameDialog(
				Application.getInstance().getMainWindow().getFrame(),
				"modechooser");
		content.setModal(true);

		@SuppressWarnings("unused")
		JPanel contentpanel = new JPanel();

	}

}
