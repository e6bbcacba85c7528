package de.telnetec.algorithms;

/**
 * Marks an owner geometry whose transformation elements are fixed.
 */
public interface FixedGeometry {
}
