package de.telnetec.geometry;

/**
 * A geometry that is chosen for a while through an element of the construction (a basis), not as
 * the construction's standard geometry.
 */
public interface DialogMode {
}
