/*
 * Runnable that shows the stored exercise editor when run; the EditExercise reference is held but
 * not used by run.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;

/**
 * Show the exercise editor
 */
class EditExerciseTask implements Runnable {

	final ExerciseEditor editor;

	final EditExercise exercise;

	EditExerciseTask(final EditExercise exercise, final ExerciseEditor ee) {
		this.exercise = exercise;
		this.editor = ee;
	}

	@Override
	public void run() {
		editor.show();
	}
}
