package de.telnetec.algorithms;

/**
 * A point bound to an element along which it can be moved, as a locus runs it.
 */
public interface Movable extends Algorithm2 {
}
