/*
 * Enables the exercise editor's remove button only while a table row is selected.
 */
package de.telnetec.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnablerListener implements ListSelectionListener {
    final ExerciseEditor editor;

    SelectionEnablerListener(ExerciseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // A negative row index means no row is selected, so the remove button is disabled.
        boolean enabled = editor.table.getSelectedRow() >= 0;
        editor.removeButton.setEnabled(enabled);
    }
}
