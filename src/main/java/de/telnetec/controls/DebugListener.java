/*
 * Writes each combo action event's command and the event itself to standard output, holding the
 * chooser it was built with.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugListener implements ActionListener {
	DebugListener(ToolbarChooser d) {
		chooser = d;
	}
	public void actionPerformed(ActionEvent e) {
		System.out.println("e.getActionCommand() = " + e.getActionCommand());
		System.out.println("e = " + e);
	}
	final ToolbarChooser chooser;
}
