/*
 * Defines one new line, the polar, from a conic and a point. setOutputs puts the arguments in
 * conic-then-point order, and updateState recomputes the line from them each time it runs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * The polar of a point with respect to a conic, C p. Arguments: the conic and the point.
 */
@Load
public class PolarLine extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGLine(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // Arguments may come in either order. When they do not match, they stay as given, so
        // updateState's casts expect the conic first and the point second.
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGConic.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        // The result is written into the coordinates of the line made in createElements, so that
        // same element follows the conic and the point.
        Homogeneous.apply(((PGLine) inputs[0]).coords, Homogeneous.entries(((PGConic) outputs[0]).matrix),
                ((PGPoint) outputs[1]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
