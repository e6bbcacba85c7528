package de.telnetec.ports;

import de.telnetec.geometry.PGSegment;

import java.util.ArrayList;

/**
 * The views found under the mouse by a pick, in drawing order.
 */
public class PickList extends ArrayList<ElementView> {

    public PGSegment segmentAt(int i) {
        return (PGSegment) get(i).element;
    }
}
