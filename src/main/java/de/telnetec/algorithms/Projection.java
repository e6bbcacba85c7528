package de.telnetec.algorithms;

/**
 * Marks an owner geometry that is a projection of another, whose transformation elements are hidden.
 */
public interface Projection {
}
