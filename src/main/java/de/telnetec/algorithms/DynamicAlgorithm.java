package de.telnetec.algorithms;

/**
 * A temporary algorithm that follows the mouse while an element is being added.
 */
public interface DynamicAlgorithm extends Algorithm {

    /** Whether the current position gives a valid input. */
    boolean isFlagged();

    default boolean isDynamicActive() { return isFlagged(); }
}
