/*
 * Whenever the script window is deactivated, for example when focus moves to another window, the
 * construction in the assignments model is cleared and reloaded.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Assignments;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScriptWindowListener extends WindowAdapter {
    final Assignments model;
    final OpenSimpleScript script;

    ScriptWindowListener(OpenSimpleScript script, Assignments model) {
        super();
        this.script = script;
        this.model = model;
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        this.model.construction.clearAndReload();
    }
}
