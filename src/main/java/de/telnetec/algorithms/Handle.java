package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.ports.ElementType;

/**
 * Which elements a line given by a direction vector may be taken from: lines.
 */
public class Handle implements ElementType {

    @Override
    public boolean accept(PGElement element) {
        return element instanceof PGLine;
    }
}
