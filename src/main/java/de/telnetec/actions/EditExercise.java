/*
 * Builds an exercise editor for the document on the calling thread and hands it to
 * GuiUtil.invokeOnDispatch inside an EditExerciseTask.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

/**
 * Shows the exercise editor of the document.
 */
@Application
public class EditExercise extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		GuiUtil.invokeOnDispatch(new EditExerciseTask(this, new ExerciseEditor(port)));
	}
}
