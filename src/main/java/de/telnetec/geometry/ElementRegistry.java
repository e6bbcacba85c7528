package de.telnetec.geometry;

/**
 * The registry of a construction's elements, looked up by label.
 */
public interface ElementRegistry extends LabelRegistry {
}
