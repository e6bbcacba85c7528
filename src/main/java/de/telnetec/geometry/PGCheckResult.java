package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The outcome of a check (equality or incidence) of elements, shown as an element.
 */
public class PGCheckResult extends TraceableElement {

    /** Whether the checked relation holds. */
    public static class State {
        public boolean holds;
    }

    public final State state = new State();

    public PGCheckResult(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
