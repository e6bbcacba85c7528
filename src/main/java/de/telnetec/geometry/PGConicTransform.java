package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The reflection in a circle (inversion): a Moebius transformation of reversed orientation, set
 * up by the reflection algorithm through its mode (-1) and update.
 */
public class PGConicTransform extends ComplexTransformation {

    public PGConicTransform(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void setMode(int mode) {
        setOrientation(mode);
    }

    public void update() {
        recompute();
    }
}
