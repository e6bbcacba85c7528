package de.telnetec.ports;

/**
 * The document (Dispatcher) under the name the views and the point constructor use.
 */
public abstract class Construction extends Kernel {
}
