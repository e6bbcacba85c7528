package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class IfsElement extends GeometryElement {

    public IfsElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
