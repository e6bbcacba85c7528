package de.telnetec.controls;

import scribble.Command;

/**
 * Queued commit of a formula dialog: the mode gets the text together with the number of the
 * button that was pressed.
 */
class ButtonCommand extends Command {

	final ActiveTextDialogListener owner;

	final int index;

	ButtonCommand(ActiveTextDialogListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void execute() {
		owner.text.commitTextAt(owner.component.getText(), index);
	}
}
