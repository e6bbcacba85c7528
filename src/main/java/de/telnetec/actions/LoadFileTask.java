/*
 * Scheduled action that loads the chosen file, then activates the load action's port if loading
 * returned a result and a reload was requested or that port is dirty.
 */
package de.telnetec.actions;

import scribble.Action;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;

import java.io.File;

/**
 * Loads a file
 */
class LoadFileTask extends Action {

	final File file;

	final LoadTask task;

	LoadFileTask(final LoadTask task, final File file) {
		this.task = task;
		this.file = file;
	}

	@Override
	public void execute() {
		// Any exception from loading is shown in a dialog for that port instead of leaving
		// execute.
		try {
			if (Application.loadFile(file) != null && (task.reload || task.load.port.isDirty()))
				Application.getInstance().activate(task.load.port);
		} catch (Exception e) {
			MessageDialog.showException(e, false, task.load.port);
		}
	}

}
