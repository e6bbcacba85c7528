package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The polygon through a sequence of points, picked one by one until the first is picked again.
 */
@Load
public class Poly extends AbstractAlgorithm implements DefinableSequence {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPolygon(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** The polygon's corners are the points themselves, so it follows them. */
    @Override
    public void updateState() {
        PGPolygon polygon = (PGPolygon) inputs[0];
        polygon.points.clear();
        for (PGElement corner : outputs) {
            polygon.points.add((PGPoint) corner);
        }
    }

    @Override
    public void initialize(ElementCollection elements) {
        setOutputs(elements.toArray());
    }

    /** Any point, as long as it is not the last one picked. */
    @Override
    public boolean acceptsElement(ElementCollection elements, PGElement element) {
        return element instanceof PGPoint && (elements.isEmpty() || elements.lastElement() != element);
    }
}
