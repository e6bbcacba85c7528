package de.telnetec.controls;

import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/**
 * Base of the non-modal text entry dialogs of the text modes: it holds the dialog, its text
 * field, the mode that gets the text, and the dialog's main button. Each part is also reached
 * under a second name.
 */
public abstract class LineStyle extends WindowAdapter implements ActionListener {

	protected final JTextComponent textArea;

	protected final JTextComponent component;

	protected final JDialog dialog;

	protected final AddText mode;

	protected final AddText text;

	protected final JButton baseButton;

	protected final JButton button;

	protected LineStyle(JTextComponent textArea, JDialog dialog, AddText mode, JButton button) {
		this.textArea = textArea;
		this.component = textArea;
		this.dialog = dialog;
		this.mode = mode;
		this.text = mode;
		this.baseButton = button;
		this.button = button;
	}

	/**
	 * Opens the dialog in which a text is entered or a name is changed.
	 */
	public static LineStyle showDialog(String dialogType, String defaultText, ViewPort view, MouseEvent event,
			AddText mode, boolean keepDialogOpen) {
		return ActiveTextDialogListener.showTextDialog(dialogType, defaultText, view, event, mode);
	}

	/**
	 * Inserts a text at the caret, in place of the selection.
	 */
	public void insertText(String s) {
		textArea.replaceSelection(s);
		textArea.requestFocus();
	}

	public void setText(String s) {
		textArea.setText(s);
	}

	/**
	 * Closing the dialog without a commit leaves the text unchanged.
	 */
	public void dismiss() {
		cancel();
	}

	public void cancel() {
		mode.cancelEdit(textArea.getText());
		close();
	}

	public void close() {
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
