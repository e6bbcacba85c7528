package de.telnetec.ports;

import de.telnetec.animations.GlobalSimulation;

/**
 * The document under the name the drag handlers of the script functions use: they only reach its
 * physics.
 */
public abstract class View {

    /* animator of kernel */
    public GlobalSimulation animator;
}
