/*
 * Scheduled action that loads the chosen macro file into the macros action's port through
 * MessageFormatter, passing a fresh empty table.
 */
package de.telnetec.actions;

import scribble.Action;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;

import java.io.File;
import java.util.Hashtable;

/**
 * Load a macro file
 */
class LoadMacroFileTask extends Action {

	final File file;

	final LoadMacrosTask task;

	LoadMacroFileTask(final LoadMacrosTask task, final File file) {
		this.task = task;
		this.file = file;
	}

	@Override
	public void execute() {
		// Exceptions become an error dialog on that port instead of leaving execute.
		try {
			Hashtable h = new Hashtable();
			MessageFormatter.load(task.macros.port, file, false, h);
		} catch (Exception e) {
			MessageDialog.showException(e, false, task.macros.port);
		}
	}

}
