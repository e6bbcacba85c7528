/*
 * Builds the line through two selected points. The selection is checked and ordered into exactly
 * two points, which are cached with their coordinate vectors; each update writes the cross product
 * of those vectors into the one line this algorithm creates. setOutputs, or setArguments through
 * it, must run before updateState, which reads the cached vectors.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The line through two points: the cross product of their coordinates.
 */
@Load
public class Join extends AbstractAlgorithm implements Algorithm3 {

    /** The two points joined. */
    public PGPoint from, to;

    /** The coordinates of the two points joined. */
    public Vec firstVec, secondVec;

    @Override
    public void setOutputs(PGElement[] outputs) {
        super.setOutputs(outputs);
        from = (PGPoint) outputs[0];
        to = (PGPoint) outputs[1];
        // These are the Vec objects the points hold at this moment, so updateState sees later
        // changes to them without fetching the points again.
        firstVec = from.coords;
        secondVec = to.coords;
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{createLine(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** The kind of line defined. */
    protected PGLine createLine(Dispatcher dispatcher) {
        return new PGLine(dispatcher);
    }

    /**
     * Two equal points give a zero cross product, which defines no line.
     */
    @Override
    public void updateState() {
        ((PGLine) inputs[0]).coords.setCross(firstVec, secondVec);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGPoint.class, PGPoint.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
