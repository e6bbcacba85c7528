package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The midpoint of two points, in the metric of the owner geometry.
 */
@Load
public class Mid extends AbstractAlgorithm implements Algorithm3 {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        Homogeneous.geometry(owner).middle(((PGPoint) outputs[0]).coords, ((PGPoint) outputs[1]).coords, ((PGPoint) inputs[0]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        // the two points picked; a line that a point lies on may be picked with it
        setOutputs(new PGElement[]{selection.pointAt(0), selection.pointAt(1)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
