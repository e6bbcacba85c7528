package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * An algorithm whose defined elements the user can drag: free points and lines, points on
 * objects and the like.
 */
public interface Algorithm2 extends Algorithm {

    /**
     * Move the defined element to the given position, or to the admissible position nearest to it.
     */
    void onMove(PGElement element, Vec position);

    /** Whether the element of the given algorithm may be dragged in place of this one's. */
    boolean acceptsAlgorithm(Algorithm algorithm);

    /** The current position, in a form that restoreFrom takes back; null when there is none. */
    default Object snapshot() { return null; }

    default void restoreFrom(Object state) { }

    default boolean isDefinable() { return false; }

    default void beginEdit() { }

    default void applyComplex(Complex value) { }

    default void endEdit() { }

    default void cancelEdit() { }

    default void finishEdit() { }

    // The members below are the names under which other packages call the members above.

    default void moveTo(PGElement element, Vec position) { onMove(element, position); }

    default void setPosition(PGElement element, Vec position) { onMove(element, position); }

    default void setCoordinates(PGElement element, Vec position) { onMove(element, position); }

    default void setCoords(PGElement element, Vec position) { onMove(element, position); }

    default void setOutputPosition(PGElement element, Vec position) { onMove(element, position); }

    default void setStartPosition(PGElement element, Vec position) { onMove(element, position); }

    default void setParameter(PGElement element, Vec position) { onMove(element, position); }

    default void applyTo(PGElement element, Vec position) { onMove(element, position); }

    default boolean accepts(Algorithm algorithm) { return acceptsAlgorithm(algorithm); }

    default void applyPosition() { prepare(); }

    default void refreshPosition() { updateState(); }

    default void configure() { updateState(); }

    default void evaluate() { updateState(); }

    default void computeOutputs() { updateState(); }

    default void updateCoordinates() { updateState(); }

    default void validate() { restart(); }
}
