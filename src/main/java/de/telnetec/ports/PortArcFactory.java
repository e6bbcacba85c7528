/*
 * Supplies new PortArc objects to the pool that PortArc builds with it.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class PortArcFactory implements ObjectFactory {

    @Override
    public Stroke2 create() {
        return new PortArc();
    }
}
