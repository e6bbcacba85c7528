/*
 * Scheduled action that defines the macro built by ApplyMacroListener. It names a Script built
 * from the text with the CindyScript language, then registers the same text under that name on the
 * canvas.
 */
package de.telnetec.actions;

import scribble.Action;

class RunMacroTask extends Action {
  final StringBuffer buffer;
  final String name;
  final ApplyMacroListener parent;

  RunMacroTask(ApplyMacroListener parent, StringBuffer buffer, String name) {
    this.parent = parent;
    this.buffer = buffer;
    this.name = name;
  }

  @Override
  public void perform() {
    new de.telnetec.api.scripting.Script(buffer.toString(), parent.button.canvas.getLanguage("de.telnetec.geometry.formula.CindyScriptCompiler")).setName(name);
    // The buffer is read here, when the action runs, not when it was scheduled.
    parent.button.canvas.defineMacro(buffer.toString(), name);
  }
}
