package de.telnetec.geometry;

import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.Dispatcher;

/**
 * A line cut to a segment between two end points; drawn with an arrow style
 * (see PGArrowSegment).
 */
public abstract class PGSegment extends PGLine {

    public PGSegment(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** A segment is the same element as another only with the same end points (coincidesWith). */
    @Override
    public boolean isEquivalentTo(PGElement other) {
        return coincidesWith(other);
    }

    /** The arrow style of the segment. */
    public ArrowAttributes getArrow() {
        return getArrowAttributes();
    }
}
