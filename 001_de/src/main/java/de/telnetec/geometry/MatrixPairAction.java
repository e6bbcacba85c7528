package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class MatrixPairAction extends TransformAction {

    public MatrixPairAction(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
