/*
 * Hides the chooser's dialog without calling the listener passed to show(), unlike the OK path.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
	final ToolbarChooser2 chooser;
	
	CancelListener(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.dialog.setVisible(false);
	}
}
