package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ElementType;

/**
 * Which elements a line given by a direction may start at: points.
 */
public class InputHandler implements ElementType {

    @Override
    public boolean accept(PGElement element) {
        return element instanceof PGPoint;
    }
}
