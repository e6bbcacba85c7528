/*
 * An Action that captures a script and its name when built; running it hands both to the frame's
 * engine through runScript.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import scribble.Action;

class RunScriptAction extends Action {
    final Script script;
    final String scriptName;
    final OpenScriptFrame frame;

    RunScriptAction(OpenScriptFrame frame, Script script, String scriptName) {
        this.frame = frame;
        this.script = script;
        this.scriptName = scriptName;
    }

    @Override
    public void run() {
        this.frame.engine.runScript(this.script, this.scriptName);
    }
}
