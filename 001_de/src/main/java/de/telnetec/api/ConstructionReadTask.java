package de.telnetec.api;

import scribble.Command;

import java.io.Reader;

/**
 * Loads a construction from a reader into the kernel of an API object, on the job thread.
 */
class ConstructionReadTask extends Command {

	private final Main api;
	private final Reader reader;

	ConstructionReadTask(Main api, Reader reader) {
		this.api = api;
		this.reader = reader;
	}

	@Override
	public void execute() {
		api.loadConstruction(reader);
	}
}
