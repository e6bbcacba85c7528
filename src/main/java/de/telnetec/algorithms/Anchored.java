package de.telnetec.algorithms;

/**
 * An algorithm whose defined element is anchored to another element.
 */
public interface Anchored extends Algorithm {
}
