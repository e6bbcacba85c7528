package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class MatrixTransformElement extends TransformAction {

    public MatrixTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
