package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class BasicTransformAction extends TransformAction {

    public BasicTransformAction(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
