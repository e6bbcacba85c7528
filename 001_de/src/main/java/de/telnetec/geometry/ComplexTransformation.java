package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class ComplexTransformation extends TransformAction {

    public ComplexTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
