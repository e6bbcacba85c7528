package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The composition of transformations of which one reverses orientation; the same kind of map as
 * {@link LeveledMatrixAction}, its level the product of the parts' levels.
 */
public class ReflectedTransformElement extends LeveledMatrixAction {

    public ReflectedTransformElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void recompute() {
        updateMatrix();
    }
}
