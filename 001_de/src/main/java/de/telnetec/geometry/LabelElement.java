package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class LabelElement extends TraceableElement {

    public LabelElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
