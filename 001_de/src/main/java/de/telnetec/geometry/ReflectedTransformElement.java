package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class ReflectedTransformElement extends TransformAction {

    public ReflectedTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
