package de.telnetec.algorithms;

/**
 * Marks an owner geometry whose transformation elements are locked.
 */
public interface LockedGeometry {
}
