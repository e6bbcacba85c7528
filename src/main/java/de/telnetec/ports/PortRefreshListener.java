/*
 * On each construction change, submits 3 with the dispatcher's current port to the dispatcher's
 * assignments, and only then asks the application scheduler to refresh the dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionAdapter;

class PortRefreshListener extends ConstructionAdapter {

	final Dispatcher dispatcher;

	PortRefreshListener(Dispatcher controller) {
		this.dispatcher = controller;
	}

	@Override
	public void constructionChanged(Construction c) {
		this.dispatcher.assignments.submit(3, this.dispatcher.currentPort);
		Application.scheduler.refresh(this.dispatcher);
	}
}
