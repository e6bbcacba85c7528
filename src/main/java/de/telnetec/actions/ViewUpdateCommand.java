package de.telnetec.actions;

import scribble.Command;

import de.telnetec.toolkit.ComponentFactory;

/**
 * Queued update of the views after a macro button got its icon, so that the toolbars show it.
 */
class ViewUpdateCommand extends Command {

	final MacroButton button;

	ViewUpdateCommand(final MacroButton button) {
		this.button = button;
	}

	@Override
	public void execute() {
		ComponentFactory.scheduleUpdate();
	}
}
