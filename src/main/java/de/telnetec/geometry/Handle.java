package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * The locus of a point that runs along an interval (see LocusInterval); drawn as any locus.
 */
public class Handle extends PGLocus {

    public Handle(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
