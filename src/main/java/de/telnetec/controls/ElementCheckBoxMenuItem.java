/*
 * Check-box menu item that mirrors one element's selected flag and, when toggled, runs a command
 * through the application scheduler to change that flag, then updates the dispatcher.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Menu item toggling the selected state of an element.
 * 
 */
@SuppressWarnings("serial")
public class ElementCheckBoxMenuItem extends JCheckBoxMenuItem
implements ItemListener {
	PGElement element;
	Dispatcher port;

	public ElementCheckBoxMenuItem(PGElement e, Dispatcher p) {
		super(Localizer.getString("selected"));
		this.port = p;
		// The initial state is set before the listener is registered, so building the item fires
		// no command.
		setState(e.isSelected());
		addItemListener(this);
		this.element = e;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Any change other than SELECTED deselects.
		boolean selected = (e.getStateChange() == ItemEvent.SELECTED);
		SetElementStateAction a = new SetElementStateAction(this, element, selected);
		Application.scheduler.execute(a);
		// Runs after execute, so the port is updated once the new selection has been applied.
		Application.scheduler.update(port);
	}

}
