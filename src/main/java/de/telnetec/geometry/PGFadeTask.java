/*
 * Shrinks an element's point size by one per run, starting at 15, and refreshes the display after
 * each step.
 */
package de.telnetec.geometry;

import de.telnetec.Application;

import scribble.Command;

/**
 * A recurring task that shrinks an element's point size step by step.
 */
class PGFadeTask extends Command {

	public PGFadeTask(PGElement element, de.telnetec.ports.Dispatcher ports) {
		this.element = element;
		this.ports = ports;
		remaining = 15;
	}

	@Override
	public long nextDelay() {
		// Turns to -1 once the counter reaches 2; from 15 that takes 13 runs of execute.
		return remaining > 2 ? 250 : -1;
	}

	@Override
	public void execute() {
		element.style.setPointSize(remaining--);
		Application.scheduler.refresh(ports);
	}

	@Override
	public void finish() {
	}

	private int remaining;
	private de.telnetec.ports.Dispatcher ports;
	final PGElement element;
}
