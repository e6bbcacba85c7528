package de.telnetec.strokes;

import scribble.Command;

/**
 * Hands the mode to its listener on the job queue, once the listener is in place. A mode the
 * listener holds already, reset after Undo or Redo, keeps the analyzers it has.
 */
class ModeInitCommand extends Command {
	final ModeInitializer initializer;
	ModeInitCommand(ModeInitializer initializer) {
		this.initializer=initializer;
	}
	@Override
	public void execute() {
		if (((InspectorSMConfigurator) initializer.mode.listener).mode != initializer.mode)
			initializer.mode.listener.setMode(initializer.mode);
	}
}
