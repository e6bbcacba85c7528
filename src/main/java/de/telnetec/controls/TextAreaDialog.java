/*
 * Modal multi-line text dialog run by MessageDialog.askMultilineText. OK sends CMD0XX and cancel
 * sends CMD1XX to one shared DialogButtonListener. The caller then reads that listener's result
 * and the text area.
 */
package de.telnetec.controls;

import scribble.LabelField;
import scribble.TextAreaWrapper;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

class TextAreaDialog implements Runnable {
	private TextAreaWrapper textArea;
	DialogButtonListener listener;
	private final String title;
	private final String defaultText;
	private final String message;

	public TextAreaDialog(String t, String defaultText, String message) {
		title = t;
		this.defaultText = defaultText;
		this.message = message;
	}

	@Override
	public void run() {
		final JDialog dialog = ComponentFactory.createFrameDialog(
				ResourceImage.getFrame(), "textareadialog");
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);
		// A null default text becomes an empty string.
		setTextArea(ComponentFactory.createTextArea(
				defaultText != null ? defaultText : "", 20, 80));
		LabelField label = ComponentFactory
				.createTextLabel(Localizer.translate(message));

		final AbstractButton buttonOK = ComponentFactory
				.createSquareButton(Localizer.translate("OK"));
		buttonOK.setActionCommand("CMD0XX");
		listener = new DialogButtonListener(dialog);
		buttonOK.addActionListener(listener);

		final AbstractButton buttonCancel = ComponentFactory
				.createSquareButton(Localizer.translate("cancel"));
		buttonCancel.setActionCommand("CMD1XX");
		buttonCancel.addActionListener(listener);

		dialog.add("c*n", label);
		dialog.add("Cn", getTextArea());
		dialog.add("+*c", buttonOK);
		dialog.add("c+n", buttonCancel);
		dialog.pack();
		MessageDialog.centerOnParent(dialog);

		// Preset to CHOICE_SECOND, the cancel code, so hiding the dialog without pressing a button
		// counts as cancel.
		listener.result = MessageDialog.CHOICE_SECOND;
		// Given the text area, this window listener is detached once the blocking modal setVisible
		// returns.
		DialogListener dl = new DialogListener(false, getTextArea());
		dialog.addWindowListener(dl);
		dialog.setVisible(true);
		dialog.removeWindowListener(dl);
	}

	public TextAreaWrapper getTextArea() {
		return textArea;
	}

	public void setTextArea(TextAreaWrapper textArea) {
		this.textArea = textArea;
	}
}
