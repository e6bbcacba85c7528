package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class LeveledMatrixAction extends TransformAction {

    public LeveledMatrixAction(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
