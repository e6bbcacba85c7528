package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * The line through a point orthogonal to a line.
 */
@Load
public class Orthogonal extends AbstractAlgorithm implements Algorithm3 {

    /** The press picks the line, the release places the point. */
    @Override
    public int getPhase() {
        return 1;
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGLine(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // the line first, then the point, in whichever order they were given
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGLine.class, PGPoint.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        Homogeneous.geometry(owner).perpendicularThrough(((PGLine) outputs[0]).coords, ((PGPoint) outputs[1]).coords, ((PGLine) inputs[0]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGPoint.class) != null;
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
