package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * An element that is no figure of its own but maps vectors: transformations and functions.
 */
public abstract class GeometryElement extends PGElement {

    public GeometryElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
