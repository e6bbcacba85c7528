/*
 * When the dispatcher's file name changes, retitles the OpenSimpleScript window with the localized
 * "simplescript" label joined with the file by titleWithFile.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameListener;

class ScriptTitleListener implements FilenameListener {
    final OpenSimpleScript script;

    ScriptTitleListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void filenameChanged(Dispatcher dispatcher) {
        this.script.window.setTitle(dispatcher.titleWithFile(Localizer.getString("simplescript")));
    }
}
