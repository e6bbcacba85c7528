package de.telnetec.algorithms;

/**
 * An algorithm whose element is docked to the border of a view.
 */
public interface DockedAlgorithm extends Algorithm {

    /** The width in pixels of the docked element. */
    int getWidth();
}
