/*
 * Runnable that asks for a .cdy or .i2g construction file and schedules a LoadFileTask for it,
 * holding the port's printable lock while the user chooses.
 */
package de.telnetec.actions;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.controls.MessageFormatter;

import java.io.File;

/**
 * Lets the user choose a construction file and schedules loading it.
 */
class LoadTask implements Runnable {

	/**
	 * Read by LoadFileTask, where true activates the port after a load even when it is not dirty.
	 */
	final boolean reload;

	final de.telnetec.actions.Load load;

	LoadTask(final de.telnetec.actions.Load load,
			final boolean reload) {
		this.load = load;
		this.reload = reload;
	}

	@Override
	public void run() {
		this.load.port.printable.lock();
		File file = MessageFormatter.chooseFile(".cdy", ".i2g");
		if (file != null) {
			LoadFileTask l = new LoadFileTask(this, file);
			Application.scheduler.schedule((Command) l);
		}
		this.load.port.printable.unlock();
	}

}
