/*
 * Applies the combo box's current choice (all, icon or menu items) as the table model's filter
 * whenever the selection changes.
 */
package de.telnetec.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ToolsetSelectionListener implements ItemListener
{
	final JComboBox combo;
	final ToolbarChooser2 chooser;
	
	ToolsetSelectionListener(ToolbarChooser2 chooser,JComboBox combo)
	{
		this.chooser = chooser;
		this.combo = combo;
	}

	public void itemStateChanged(ItemEvent e)
	{
		chooser.model.setFilter(combo.getSelectedItem());
	}
}
