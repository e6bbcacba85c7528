package de.telnetec.geometry;

/**
 * The end points of a line-like element: the two points it joins (null when it joins none), and
 * whether they coincide, so that nothing lies between them.
 */
public class Endpoints {

    public final PGFlat first, second;

    public final boolean degenerate;

    public Endpoints(PGFlat first, PGFlat second) {
        this.first = first;
        this.second = second;
        degenerate = first != null && second != null && first.isCoincidentWith(second);
    }
}
