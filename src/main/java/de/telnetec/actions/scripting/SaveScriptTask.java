package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import scribble.Command;

/**
 * Removes a script whose text was emptied in the editor once another script is selected, and
 * recomputes the construction.
 */
class SaveScriptTask extends Command {
	final OpenScriptFrame frame;
	final Script script;
	final String key;

	SaveScriptTask(OpenScriptFrame frame, Script script, String key) {
		this.frame = frame;
		this.script = script;
		this.key = key;
	}

	@Override
	public void execute() {
		if (frame.engine.getScripts(key).contains(script)) {
			frame.engine.removeScript(script, key);
			frame.engine.construction.recompute();
		}
	}
}
