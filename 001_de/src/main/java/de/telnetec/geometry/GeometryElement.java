package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;

/**
 * An element that is no figure of its own but maps vectors: transformations, functions and the
 * iterated function systems made of them.
 */
public abstract class GeometryElement extends PGElement {

    public GeometryElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The image of the vector v under this mapping, as a new vector. The base maps every vector
     * to itself.
     */
    public Vec applyVec(Vec v) {
        return new Vec(v);
    }

    /**
     * A mapping has no view of its own in a port (its algorithm draws its marks), so no visitor
     * method is called and there is no element port.
     */
    @Override
    public ElementPort accept(ElementVisitor v) {
        return null;
    }
}
