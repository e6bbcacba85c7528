package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;

/**
 * An algorithm that takes a sequence of elements of any length as its arguments, chosen one by
 * one.
 */
public interface DefinableSequence extends Algorithm {

    /** Take the collected elements as the arguments. */
    void initialize(ElementCollection elements);

    /** Whether the element may be added to the elements collected so far. */
    boolean acceptsElement(ElementCollection elements, PGElement element);

    default void setVertices(ElementCollection elements) { initialize(elements); }
}
