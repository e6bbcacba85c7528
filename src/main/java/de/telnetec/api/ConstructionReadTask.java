package de.telnetec.api;

import scribble.Command;

import de.telnetec.controls.MessageFormatter;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.stream.Collectors;

/**
 * Adds the construction text of a reader to the construction of an API object's kernel, on the
 * job thread.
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
		// Read into the construction there is, as a CdyScript reads its text.
		String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
		// Its elements may name those there are.
		api.loadNames(api.getKernel().geometry);
		MessageFormatter.loadScript(api.getKernel(), text, false, api.elementNames);
		api.getKernel().removeAllPorts();
	}
}
