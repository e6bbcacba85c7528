/*
 * Keeps the exercise editor's dialog title in step with the document's file name.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameListener;

class ExerciseFilenameListener implements FilenameListener {

    final ExerciseEditor editor;

    ExerciseFilenameListener(ExerciseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void filenameChanged(Dispatcher port) {
        // The title is rebuilt from the translated exerciseeditor text each time the file name
        // changes.
        editor.dialog.setTitle(
                port.titleWithFile(Localizer.translate("exerciseeditor")));
    }
}
