/*
 * Command that sets one element's selected flag through the owning menu item's dispatcher
 * geometry; the flag is fixed at construction.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import scribble.Command;

class SetElementStateAction extends Command {
	private PGElement element;
	private boolean           selected;
	final ElementCheckBoxMenuItem owner;

	public SetElementStateAction(ElementCheckBoxMenuItem owner, PGElement e, boolean selected) {
		this.owner = owner;
		this.element = e;
		this.selected = selected;
	}

	@Override
	public void execute() {
		// The port is read from the owner when the command executes.
		owner.port.geometry.setSelected(element, selected);
	}

	@Override
	public void undo() {
		// intentionally empty
	}
}
