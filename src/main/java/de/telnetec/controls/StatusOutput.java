/*
 * Shows dispatcher messages in the frame's output label, replacing its text, in red for errors and
 * black for informational or plain log messages.
 */
package de.telnetec.controls;

import de.telnetec.api.scripting.OutputListener;

import java.awt.Color;

class StatusOutput implements OutputListener {
	final PortFrame frame;

	StatusOutput(PortFrame frame) {
		this.frame = frame;
	}

	public void log(String string) {
		logInfo(string);
	}

	public void logError(String string) {
		frame.outputField.setText(string);
		frame.outputField.setForeground(Color.red);
		frame.outputField.repaint();
	}

	public void logInfo(String string) {
		frame.outputField.setText(string);
		frame.outputField.setForeground(Color.black);
		frame.outputField.repaint();
	}

}
