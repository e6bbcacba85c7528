/*
 * Turns a pressed button's action command into a choice code in result: CMD0XX through CMD3XX give
 * 0 through 3, and anything else gives -1. It then hides the dialog so that a blocking modal show
 * returns.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogButtonListener implements ActionListener {
	int result;
	JDialog dialog;

	public DialogButtonListener(JDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		switch (ev.getActionCommand()) {
		case "CMD0XX":
			result = MessageDialog.CHOICE_FIRST;
			break;
		case "CMD1XX":
			result = MessageDialog.CHOICE_SECOND;
			break;
		case "CMD2XX":
			result = MessageDialog.CHOICE_THIRD;
			break;
		case "CMD3XX":
			result = MessageDialog.CHOICE_FOURTH;
			break;
		default:
			result = -1;
			break;
		}

		dialog.setVisible(false);
	}

}
