package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The composition of two transformations, given by the products of their domain and image frames.
 */
public class MatrixTransformElement extends TransformAction {

    public MatrixTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
