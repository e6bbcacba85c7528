/*
 * On OK, passes the event to the listener given to show() and then hides the dialog.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
	final ToolbarChooser2 chooser;
	
	OkListener(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.listener.actionPerformed(e);
		chooser.dialog.setVisible(false);
	}
}
