/*
 * Runnable that asks for a .cdym or .cdy macro file and schedules a LoadMacroFileTask for it,
 * holding the port's printable lock while the user chooses.
 */
package de.telnetec.actions;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.controls.MessageFormatter;

import java.io.File;

/**
 * Lets the user choose a macro file and schedules loading it.
 */
class LoadMacrosTask implements Runnable {

	final LoadMacros macros;

	LoadMacrosTask(final LoadMacros m) {
		this.macros = m;
	}

	@Override
	public void run() {
		macros.port.printable.lock();
		File file = MessageFormatter.chooseFile(".cdym",
				".cdy");
		// A null file, as from a cancelled choice, schedules nothing, and the lock is still
		// released.
		if (file != null) {
			LoadMacroFileTask lmft = new LoadMacroFileTask (
					this, file);
			Application.scheduler.schedule((Command) lmft);
		}
		macros.port.printable.unlock();
	}

}
