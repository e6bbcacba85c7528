package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Chooses the elements a pick collects; by default all of them.
 */
public interface ElementType {

    default boolean accept(PGElement element) {
        return true;
    }
}
