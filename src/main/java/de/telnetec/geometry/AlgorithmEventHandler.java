package de.telnetec.geometry;

/**
 * Handles the changes of algorithms.
 */
public interface AlgorithmEventHandler {

    void algorithmChanged(AlgorithmEvent event);
}
