/*
 * Re-packs and repaints the chooser's dialog whenever the toolbar table model fires a change, so
 * the window fits the changed table.
 */
package de.telnetec.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener
{
	final ToolbarChooser2 chooser;
	
	TableChangeListener(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}

	public void tableChanged(TableModelEvent e)
	{
		chooser.dialog.pack();
		chooser.dialog.repaint();
	}

}
