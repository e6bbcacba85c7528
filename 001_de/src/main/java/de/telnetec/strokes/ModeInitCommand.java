package de.telnetec.strokes;

import scribble.Command;

/**
 * Hands the mode to its listener on the job queue, once the listener is in place.
 */
class ModeInitCommand extends Command {
	final ModeInitializer initializer;
	ModeInitCommand(ModeInitializer initializer) {
		this.initializer=initializer;
	}
	@Override
	public void execute() {
		initializer.mode.listener.setMode(initializer.mode);
	}
}
