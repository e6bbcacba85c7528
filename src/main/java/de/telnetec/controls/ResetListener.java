/*
 * On a reset click, queues a ResetTask on the application scheduler, so the reset runs as a
 * scheduled command instead of directly in this handler.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import scribble.Command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener
{
	final ToolbarChooser2 chooser;
	
	ResetListener(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		Application.scheduler.enqueue((Command) new ResetTask(this));
	}
}
