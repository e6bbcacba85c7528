/*
 * Runs on the thread started by show(): fills the chooser's item list, preferring preset items
 * over the port's functions, then builds the dialog contents.
 */
package de.telnetec.controls;

import de.telnetec.actions.CustomizeToolbar;

class LoadToolbarsTask implements Runnable
{
	final ToolbarChooser2 chooser;
	
	LoadToolbarsTask(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void run()
	{
		if (chooser.presetItems != null)
			chooser.items = chooser.presetItems;
		else
			chooser.items = CustomizeToolbar.getFunctions(chooser.port);
		chooser.build();
	}
}
