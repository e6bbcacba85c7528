package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A transformation of a group given by a pair of matrices: the domain and the image frame.
 */
public class MatrixPairAction extends TransformAction {

    public MatrixPairAction(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
