/*
 * Modal input dialog with three caller-labelled buttons, run by MessageDialog.askTextWithButtons.
 * The buttons send CMD0XX, CMD1XX and CMD2XX to one DialogButtonListener, giving codes 0, 1 and 2.
 * The caller treats 2 as cancel and otherwise combines the code with the field text.
 */
package de.telnetec.controls;

import scribble.InputField;
import scribble.LabelField;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

class TextInputWithButtonsDialog implements Runnable {
	DialogButtonListener listener;
	private final String title;
	private final String initialText;
	private final boolean selectAll;
	private final String message;
	private final String button1Text;
	private final String button2Text;
	private final String button3Text;
	private InputField textField;

	public TextInputWithButtonsDialog(String title, String initialText,
			boolean selectAll, String message, String button1Text,
			String button2Text, String button3Text) {
		this.title = title;
		this.initialText = initialText;
		this.selectAll = selectAll;
		this.message = message;
		this.button1Text = button1Text;
		this.button2Text = button2Text;
		this.button3Text = button3Text;
	}

	@Override
	public void run() {
		final JDialog dialog = ComponentFactory.createFrameDialog(
				ResourceImage.getFrame(), "textinput");
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);
		textField = ComponentFactory.createInputField(40);
		// A null initial text leaves the field empty and skips selection. Selection happens only
		// when selectAll is set.
		if (initialText != null) {
			textField.setText(initialText);
			if (selectAll)
				textField.selectAll();
		}
		LabelField label = ComponentFactory
				.createTextLabel(Localizer.translate(message));

		final AbstractButton button1 = ComponentFactory
				.createSquareButton(Localizer.translate(button1Text));
		button1.setActionCommand("CMD0XX");
		listener = new DialogButtonListener(dialog);
		button1.addActionListener(listener);
		// Enter in the field reaches the same listener and closes the dialog. The recorded code
		// then depends on the field's action command and is 2 only for CMD2XX.
		textField.addActionListener(listener);

		final AbstractButton button2 = ComponentFactory
				.createSquareButton(Localizer.translate(button2Text));
		button2.setActionCommand("CMD1XX");
		button2.addActionListener(listener);

		final AbstractButton button3 = ComponentFactory
				.createSquareButton(Localizer.translate(button3Text));
		button3.setActionCommand("CMD2XX");
		button3.addActionListener(listener);

		dialog.add("c", label);
		dialog.add("CN", textField);
		dialog.add("+*c+", button1);

		dialog.add("c", button2);
		dialog.add("c+n", button3);
		dialog.pack();
		MessageDialog.centerOnParent(dialog);

		// Preset to 1, the second button's code, which stays in place if the dialog is hidden
		// without a button or field action.
		listener.result = MessageDialog.CHOICE_SECOND;
		DialogListener dl = new DialogListener(false, textField);
		dialog.addWindowListener(dl);
		// Blocks until the modal dialog is hidden; the window listener, given the text field, is
		// then detached.
		dialog.show();
		dialog.removeWindowListener(dl);
	}

	public JTextField getTextField() {
		return textField;
	}
}
