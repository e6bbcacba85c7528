package de.telnetec.toolkit;

import scribble.Command;

import de.telnetec.modes.Mode;

/**
 * Queued switch from one mode to another: the old mode finishes its work, the new one starts
 * afresh.
 */
class ModeSwitchCommand extends Command {

	final ObservableMode model;

	final Mode newMode;

	final Mode oldMode;

	ModeSwitchCommand(ObservableMode model, Mode newMode, Mode oldMode) {
		this.model = model;
		this.newMode = newMode;
		this.oldMode = oldMode;
	}

	@Override
	public void execute() {
		if (oldMode != null && oldMode != newMode) {
			oldMode.finish();
		}
		newMode.reset();
	}
}
