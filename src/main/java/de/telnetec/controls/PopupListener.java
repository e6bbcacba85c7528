/*
 * Shows the chooser's popup menu at the mouse position over the selected list. Both press and
 * release are checked because platforms differ in which of the two is the popup trigger.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupListener extends MouseAdapter {
	PopupListener(ToolbarChooser e) {
		chooser = e;
	}
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			chooser.popupMenu.show(chooser.selectedList, e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			chooser.popupMenu.show(chooser.selectedList, e.getX(), e.getY());
		}
	}
	final ToolbarChooser chooser;
}
