/*
 * Modal single-line input dialog run by MessageDialog.askTextInput. Its OK and cancel buttons
 * report through one DialogButtonListener, and the caller afterwards reads listener.result and
 * getTextField().
 */
package de.telnetec.controls;

import scribble.LabelField;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

class TextInputDialog implements Runnable {
	DialogButtonListener listener;
	private final String title;
	private final String initialText;
	private final boolean selectAll;
	private final String message;
	private JTextField textField;

	public TextInputDialog(String title, String initialText, boolean selectAll,
			String message) {
		this.title = title;
		this.initialText = initialText;
		this.selectAll = selectAll;
		this.message = message;
	}

	@Override
	public void run() {
		final JDialog dialog = ComponentFactory.createFrameDialog(
				ResourceImage.getFrame(), "textinput");
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);
		textField = ComponentFactory.createInputField(40);
		// Initial text is selected only when it is given and selectAll is set.
		if (initialText != null) {
			textField.setText(initialText);
			if (selectAll)
				textField.selectAll();
		}
		LabelField label = ComponentFactory
				.createTextLabel(Localizer.translate(message));

		final JButton buttonOK = ComponentFactory
				.createSquareButton(Localizer.translate("OK"));
		buttonOK.setActionCommand("CMD0XX");
		listener = new DialogButtonListener(dialog);
		buttonOK.addActionListener(listener);
		// Enter in the field also reaches the listener and hides the dialog. Any command other
		// than CMD1XX leaves a result other than 1, which askTextInput treats as accepted.
		textField.addActionListener(listener);

		final AbstractButton buttonCancel = ComponentFactory
				.createSquareButton(Localizer.translate("cancel"));
		buttonCancel.setActionCommand("CMD1XX");
		buttonCancel.addActionListener(listener);

		dialog.add("c", label);
		dialog.add("Cn", textField);
		dialog.add("+*c", buttonOK);
		dialog.add("c+n", buttonCancel);
		dialog.pack();
		MessageDialog.centerOnParent(dialog);

		// Preset cancel code, kept if the dialog is hidden without a button or field action.
		listener.result = MessageDialog.CHOICE_SECOND;
		DialogListener dl = new DialogListener(false, textField);
		dialog.addWindowListener(dl);
		// show blocks until this modal dialog is hidden; only then is the window listener
		// detached.
		dialog.show();
		dialog.removeWindowListener(dl);
	}

	public JTextField getTextField() {
		return textField;
	}

}
