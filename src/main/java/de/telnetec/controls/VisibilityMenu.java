/*
 * Popup menu offering three visibility levels for one element: full, half and none set the
 * element's style visibility to 9, 5 and 0. After a choice the construction is refreshed, a
 * SetAttributeCommand for the element is recorded in the dispatcher's action log, and the
 * dispatcher is scheduled for an update.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SetAttributeCommand;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class VisibilityMenu extends PopupMenu implements ActionListener {
    PGElement element;

    private static final Logger logger = Logger
	    .getLogger("de.telnetec.controls.VisibilityMenu");

    private Dispatcher port;

    public VisibilityMenu(PGElement element, Dispatcher port) {
	super(Localizer.getMenuTitle("visibility"));
	this.port = port;

	MenuItem item;
	item = new MenuItem(Localizer.getMenuItem("visibility9"));
	item.setActionCommand("full");
	item.addActionListener(this);
	this.add(item);

	item = new MenuItem(Localizer.getMenuItem("visibility5"));
	item.setActionCommand("half");
	item.addActionListener(this);
	this.add(item);

	item = new MenuItem(Localizer.getMenuItem("visibility0"));
	item.setActionCommand("none");
	item.addActionListener(this);
	this.add(item);

	this.element = element;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	Object attribute;
	try {
	    // Read before the change, so the command below gets the visibility the element had before
	    // this choice.
	    attribute = element.getAttribute(Attribute.VISIBILITY);
	} catch (AttributeException e1) {
	    // On failure nothing is changed or recorded.
	    logger.error("Programming Error", e1);
	    return;
	}

	// Any action command other than these three leaves the style unchanged, yet the refresh and
	// the recording still happen.
	if (cmd.equals("full"))
	    element.style.setVisibility(9);
	if (cmd.equals("half"))
	    element.style.setVisibility(5);
	if (cmd.equals("none"))
	    element.style.setVisibility(0);

	element.construction.refresh();
	ArrayList<PGElement> elements = new ArrayList<PGElement>(1);
	elements.add(element);
	SetAttributeCommand saa = new SetAttributeCommand(elements, attribute, Attribute.VISIBILITY);
	port.actionLog.record(saa);
	Application.scheduler.update(this.port);
    }
}
