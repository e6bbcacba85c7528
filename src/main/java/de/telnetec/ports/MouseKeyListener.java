package de.telnetec.ports;

/**
 * The input listener of a view under the name the actions and the text port use.
 */
public interface MouseKeyListener extends InputListener, KeyTracker {
}
