package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * An element that may be docked (attached) to a host element and follows it.
 */
public abstract class AbstractDockablePG extends PGElement {

    public AbstractDockablePG(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
