package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;

/**
 * An algorithm that is added by pressing and dragging from a selected element.
 */
public interface SemiMultiAddable extends Algorithm2, Definable {

    /** The class of the algorithm whose second point is dragged. */
    Class getAlgorithmClass();

    /** The elements that the dragged point may lie on. */
    ElementCollection getIncidences();

    default void setParents(ElementCollection arguments) { setArguments(arguments); }
}
