package de.telnetec.api;

import scribble.Command;

/**
 * Disposes the kernel of an API object, on the job thread.
 */
class ShutdownTask extends Command {

	private final Main api;

	ShutdownTask(Main api) {
		this.api = api;
	}

	@Override
	public void execute() {
		api.getKernel().dispose();
	}
}
