/*
 * Observer that ignores both the observable and the argument, and on each notification asks the
 * application scheduler to refresh the dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

class PortUpdateObserver implements Observer {
	final Dispatcher dispatcher;

	PortUpdateObserver(Dispatcher controller) {
		this.dispatcher = controller;
	}

	@Override
	public void update(Observable ignored1, Object ignored2) {
		Application.scheduler.refresh(this.dispatcher);
	}
}
