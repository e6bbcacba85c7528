package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.ElementType;

/**
 * Which elements a new point may be put on, or snap to: points, lines and conics of the
 * construction. A tool's own previews have no label yet and are passed over.
 */
public class DockingStrategy implements ElementType {

    @Override
    public boolean accept(PGElement element) {
        return element.label != null && (element instanceof PGFlat || element instanceof PGConic);
    }
}
