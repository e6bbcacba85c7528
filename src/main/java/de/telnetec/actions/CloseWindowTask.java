/*
 * Runnable that asks the application to close the window owning the stored port; run never reads
 * the CloseWindow owner it keeps.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

/**
 * Closes the window that owns the given port.
 */
class CloseWindowTask implements Runnable {

	final ViewPort port;

	final CloseWindow owner;

	CloseWindowTask(final CloseWindow owner, final ViewPort port) {
		this.owner = owner;
		this.port = port;
	}

	@Override
	public void run() {
		Application.getInstance().closeWindow(port.getOwnerWindow());
	}

}
