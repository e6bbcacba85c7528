package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptResult;

import scribble.Command;

/**
 * Runs the custom action script selected in the script editor on the job thread, so that the
 * actions it defines reach the toolbars.
 */
class ApplyScriptTask extends Command {
	final OpenScriptFrame frame;

	ApplyScriptTask(OpenScriptFrame frame) {
		this.frame = frame;
	}

	@Override
	public void execute() {
		Script script = frame.engine.scriptTree.getSelectedScript();
		if (script == null) {
			return;
		}
		script.compile();
		ScriptResult result = script.getCompiled();
		if (result != null && !result.hasError()) {
			result.evaluate();
		}
		de.telnetec.Application.getInstance().scriptsChanged();
	}
}
