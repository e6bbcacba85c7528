/*
 * Re-packs and repaints the chooser's dialog when the item panel reports a change, so the window
 * resizes to its content.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PackListener implements ActionListener
{
	final ToolbarChooser2 chooser;
	
	PackListener(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.dialog.pack();
		chooser.dialog.repaint();
	}
}
