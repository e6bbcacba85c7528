package de.telnetec.geometry;

import de.telnetec.algorithms.Drawable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;

/**
 * An element that is no figure of its own but maps vectors: transformations, functions and the
 * iterated function systems made of them. It is shown as a button docked in the view, with its
 * algorithm's icon, and is picked there.
 */
public abstract class GeometryElement extends AbstractDockablePG {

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

    /** A mapping whose algorithm draws an icon gets a port button. */
    @Override
    public boolean needsPortButton() {
        return algorithm instanceof Drawable;
    }

    /** A click on the button maps the selected elements (a function does it as its action). */
    @Override
    public boolean handleClick(int x, int y) {
        return applyToSelection(x, y) || onAction(x, y);
    }

    /**
     * A mapping has no view of its own in a port besides its button, so no visitor method is
     * called and there is no element port.
     */
    @Override
    public ElementPort accept(ElementVisitor v) {
        return null;
    }
}
