package de.telnetec.algorithms;

/**
 * An algorithm whose element is drawn by a script.
 */
public interface ScriptedAlgorithm extends Algorithm {
}
