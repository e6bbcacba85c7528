/*
 * Modal dialog with a translated message and two translated buttons, run by
 * MessageDialog.showTwoButtonDialog. Both buttons share one DialogButtonListener that records 0 or
 * 1 and hides the dialog. The caller reads listener.result once run has finished, since that field
 * is assigned only in run.
 */
package de.telnetec.controls;

import scribble.FocusableButton;
import scribble.PositionedDialog;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.TextBlock;

import javax.swing.AbstractButton;

class TwoButtonDialog implements Runnable {
	DialogButtonListener listener;
	private final String title;
	private final String message;
	private final String button0Text;
	private final String button1Text;
	private final int defaultButton;
	private final int resultValue;

	public TwoButtonDialog(String title, String message, String button0Text,
			String button1Text, final int defaultButton, int resultValue) {
		this.title = title;
		this.message = message;
		this.button0Text = button0Text;
		this.button1Text = button1Text;
		this.defaultButton = defaultButton;
		this.resultValue = resultValue;
	}

	@Override
	public void run() {
		final PositionedDialog dialog = ComponentFactory.createFrameDialog(
				ResourceImage.getFrame(), null);
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);

		TextBlock text = new TextBlock(Localizer.translate(message));
		text.setFont(FontCache.dialogFont);

		final AbstractButton button0 = ComponentFactory
				.createSquareButton(Localizer.translate(button0Text));
		button0.setActionCommand("CMD0XX");
		listener = new DialogButtonListener(dialog);
		button0.addActionListener(listener);

		final AbstractButton button1 = ComponentFactory
				.createSquareButton(Localizer.translate(button1Text));
		button1.setActionCommand("CMD1XX");
		button1.addActionListener(listener);

		dialog.getContentPane().add("cn", text);
		dialog.getContentPane().add("*c", button0);
		dialog.getContentPane().add("cn", button1);
		dialog.pack();
		MessageDialog.centerOnParent(dialog);

		// defaultButton 0 or 1 chooses the button passed to the window listener; any other value
		// falls back to the hide-only listener. The casts require createSquareButton to return a
		// FocusableButton.
		FocusableButton focus = null;
		switch (defaultButton) {
		case 0:
			focus = (FocusableButton) button0;
			break;
		case 1:
			focus = (FocusableButton) button1;
			break;
		}
		// resultValue remains the answer if the dialog is hidden without any button press.
		listener.result = resultValue;
		DialogListener dl = null;
		if (focus == null)
			dl = DialogListener.getHideOnly();
		else
			dl = new DialogListener(false, focus);
		dialog.addWindowListener(dl);
		// Blocks until the modal dialog is hidden, and then the window listener is detached.
		dialog.show();
		dialog.removeWindowListener(dl);
	}
}
