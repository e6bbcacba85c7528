package de.telnetec.algorithms;

/**
 * Marks an owner geometry in which regular polygons are not constrained to a grid of solutions.
 */
public interface ConstrainedAlgorithm {
}
