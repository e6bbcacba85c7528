/*
 * Builds and shows a modal dialog with a translated message and four translated buttons.
 * MessageDialog.showFourButtonDialog hands it to GuiUtil.invokeAndWaitOnDispatch as a Runnable.
 * All four buttons share one DialogButtonListener, which records the index of the pressed button
 * and hides the dialog. The listener field is assigned only inside run, so listener.result can be
 * read only after run has finished.
 */
package de.telnetec.controls;

import scribble.FocusableButton;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.TextBlock;

import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

class FourButtonDialog implements Runnable {
	DialogButtonListener listener;
	private final String title;
	private final String message;
	private final String button0Text;
	private final String button1Text;
	private final String button2Text;
	private final String button3Text;
	private final int defaultButton;
	private final int resultValue;
	private Frame parent;

	public FourButtonDialog(String title, String message, String button0Text,
			String button1Text, String button2Text, String button3Text,
			int defaultButton, int resultValue, Frame parent) {
		this.title = title;
		this.message = message;
		this.button0Text = button0Text;
		this.button1Text = button1Text;
		this.button2Text = button2Text;
		this.button3Text = button3Text;
		this.defaultButton = defaultButton;
		this.resultValue = resultValue;
		this.parent = parent;
	}

	@Override
	public void run() {
		JDialog dialog = ComponentFactory.createFrameDialog(parent, null);
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);
		listener = new DialogButtonListener(dialog);

		TextBlock text = new TextBlock(Localizer.translate(message));
		text.setFont(FontCache.dialogFont);

		AbstractButton button0 = ComponentFactory
				.createSquareButton(Localizer.translate(button0Text));
		button0.setActionCommand("CMD0XX");
		button0.addActionListener(listener);

		AbstractButton button1 = ComponentFactory
				.createSquareButton(Localizer.translate(button1Text));
		button1.setActionCommand("CMD1XX");
		button1.addActionListener(listener);

		AbstractButton button2 = ComponentFactory
				.createSquareButton(Localizer.translate(button2Text));
		button2.setActionCommand("CMD2XX");
		button2.addActionListener(listener);

		AbstractButton button3 = ComponentFactory
				.createSquareButton(Localizer.translate(button3Text));
		button3.setActionCommand("CMD3XX");
		button3.addActionListener(listener);

		dialog.add("cn", text);
		dialog.add("+*c", button0);
		dialog.add("*c", button1);
		dialog.add("*c", button2);
		dialog.add("*c+n", button3);
		dialog.pack();
		MessageDialog.centerOnParent(dialog);

		// Picks the button handed to the window listener from defaultButton. Any value other than
		// 0 to 3 leaves focus null, and the hide-only listener is used instead. Each cast requires
		// createSquareButton to return a FocusableButton.
		FocusableButton focus = null;
		switch (defaultButton) {
		case 0:
			focus = (FocusableButton) button0;
			break;
		case 1:
			focus = (FocusableButton) button1;
			break;
		case 2:
			focus = (FocusableButton) button2;
			break;
		case 3:
			focus = (FocusableButton) button3;
			break;
		}
		// Preset answer, returned unchanged if the dialog is hidden without any button press.
		listener.result = resultValue;
		DialogListener dl = null;
		if (focus == null)
			dl = DialogListener.getHideOnly();
		else
			dl = new DialogListener(false, focus);
		dialog.addWindowListener(dl);
		dialog.setVisible(true);
		// Detached once setVisible returns, which for this modal dialog happens only after it has
		// been hidden.
		dialog.removeWindowListener(dl);
	}
}
