/*
 * Action that resets the dispatcher and reruns its initial assignments. It blanks the status text
 * and clears the modified flag and all buffers. It then runs the OCCASION_INIT assignments and
 * schedules a refresh, both between beginUpdate and endUpdate.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.api.scripting.Assignments;
import scribble.Action;

class PortActionTask extends Action {
	final Dispatcher dispatcher;

	PortActionTask(Dispatcher controller) {
		this.dispatcher = controller;
	}

	@Override
	public void perform() {
		this.dispatcher.assignments.setStatus(" ");
		this.dispatcher.assignments.modified = false;
		this.dispatcher.clearAllBuffers();
		this.dispatcher.assignments.beginUpdate();
		this.dispatcher.runAssignments(Assignments.OCCASION_INIT);
		Application.scheduler.refresh(this.dispatcher);
		this.dispatcher.assignments.endUpdate();
	}
}
