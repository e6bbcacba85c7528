package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A movable algorithm as a deferred task moves it.
 */
public interface MovableAlgorithm extends Algorithm2 {

    default void move(PGElement element, Vec position) { onMove(element, position); }
}
