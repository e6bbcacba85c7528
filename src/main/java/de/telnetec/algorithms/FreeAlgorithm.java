package de.telnetec.algorithms;

/**
 * A movable algorithm with no arguments, such as a free point: its position is all its state.
 */
public interface FreeAlgorithm extends Algorithm2 {

    @Override
    Object snapshot();

    @Override
    void restoreFrom(Object state);
}
