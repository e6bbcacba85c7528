package de.telnetec.algorithms;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * A line that depends on nothing and can be dragged anywhere, written like a free point.
 */
@Load
public class FreeLine extends FreePoint {

    @Override
    protected PGFlat createElement(Dispatcher dispatcher) {
        return new PGLine(dispatcher);
    }
}
