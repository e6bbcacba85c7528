package de.telnetec.controls;

import javax.swing.ImageIcon;

/**
 * Message boxes, under the name the views show them by; the same as {@link MessageDialog}.
 */
public class Dialogs {

	public static void show(String title, String message, ImageIcon icon, int messageType) {
		MessageDialog.showMessage(title, message, icon, messageType);
	}
}
