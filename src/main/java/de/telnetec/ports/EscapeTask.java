/*
 * Scheduler action, posted when Escape is released, that finishes and then resets the primary
 * mode's active mode.
 */
package de.telnetec.ports;

import de.telnetec.modes.Mode;

import scribble.Action;

class EscapeTask extends Action {
	final GenericListener listener;

	EscapeTask(GenericListener listener) {
		this.listener = listener;
	}

	@Override
	public void perform() {
		((Mode) listener.view.primaryMode.active).finish();
		((Mode) listener.view.primaryMode.active).reset();
	}
}
