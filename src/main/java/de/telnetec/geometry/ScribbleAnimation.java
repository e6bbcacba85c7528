package de.telnetec.geometry;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

/**
 * A recurring task that draws an element's scribble in: its length grows step by step to 15.
 */
class ScribbleAnimation extends Command {

    private static final double FULL_LENGTH = 15.0;

    private final PGElement element;
    private final Dispatcher dispatcher;
    private double length;

    ScribbleAnimation(PGElement element, Dispatcher dispatcher) {
        this.element = element;
        this.dispatcher = dispatcher;
    }

    @Override
    public long nextDelay() {
        // Steps are 40 apart until the full length is reached; then -1 ends the task.
        return length < FULL_LENGTH ? 40 : -1;
    }

    @Override
    public void execute() {
        length = Math.min(length + 1, FULL_LENGTH);
        element.style.setScribbleLength(length);
        Application.scheduler.refresh(dispatcher);
    }

    @Override
    public void finish() {
    }
}
