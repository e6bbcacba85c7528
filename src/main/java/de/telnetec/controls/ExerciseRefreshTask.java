/*
 * Scheduler action that refreshes the exercise editor's document view.
 */
package de.telnetec.controls;

import scribble.Action;

import de.telnetec.geometry.PGElement;

class ExerciseRefreshTask extends Action {

    final ExerciseEditor editor;

    ExerciseRefreshTask(ExerciseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        // Each element is given its current selection state again, and then the inspector is
        // shown.
        for (PGElement element : editor.port.geometry.elements)
            element.setSelected(element.isSelected());
        editor.port.showInspector();
    }
}
