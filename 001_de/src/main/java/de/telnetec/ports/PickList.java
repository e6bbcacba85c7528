package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;

import java.util.ArrayList;

/**
 * The elements found under the mouse by a pick, in drawing order.
 */
public class PickList extends ArrayList<PGElement> {

    public PGSegment segmentAt(int i) {
        return (PGSegment) get(i);
    }
}
