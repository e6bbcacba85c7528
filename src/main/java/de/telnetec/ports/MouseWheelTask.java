/*
 * Scheduler action holding a wheel event and its port, so the port's onMouseWheel runs when the
 * scheduler performs it.
 */
package de.telnetec.ports;

import java.awt.event.MouseWheelEvent;

import scribble.Action;

class MouseWheelTask extends Action {
	final GenericListener listener;
	final ViewPort view;
	final MouseWheelEvent event;

	MouseWheelTask(GenericListener listener,
			ViewPort port, MouseWheelEvent e) {
		this.listener = listener;
		this.view = port;
		this.event = e;
	}

	@Override
	public void perform() {
		view.onMouseWheel(event);

	}
}
