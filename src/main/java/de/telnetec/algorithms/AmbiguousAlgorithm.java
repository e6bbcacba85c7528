package de.telnetec.algorithms;

/**
 * An algorithm with several solutions, of which a side or an index picks one.
 */
public interface AmbiguousAlgorithm extends Algorithm {
}
