/*
 * Maps a point through a plane function into a new point that this algorithm owns. createElements
 * makes the result point, setOutputs puts the arguments in function-then-point order, and
 * updateState evaluates the function at the point and copies the image into the result.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * The image of a point under a function of the plane. Arguments: the function and the point.
 */
@Load
public class ApplyFunction extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    public void setPorts(Dispatcher dispatcher) {
        createElements(dispatcher);
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // Matching by type lets the function and the point be picked in either order; when match
        // returns null, the arguments are kept as given.
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGFunction.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        // This relies on the function being at index 0 and the point at 1, as setOutputs arranges.
        Vec image = ((PGFunction) outputs[0]).evaluate(((PGPoint) outputs[1]).coords);
        ((PGPoint) inputs[0]).coords.set(image);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGFunction.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        // The category is just the number of selected elements.
        return selection.size();
    }
}
