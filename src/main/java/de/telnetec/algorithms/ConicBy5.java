/*
 * Builds one conic through five points. setArguments takes the first five points of the selection,
 * in order, as outputs; updateState passes their coordinates to throughFive and stores the result
 * in the matrix of the conic that createElements put in inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The conic through five points. Arguments: the five points.
 */
@Load
public class ConicBy5 extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        // No adjugate here, unlike the five-line case, because the conic through five points is
        // the result itself.
        Homogeneous.store(((PGConic) inputs[0]).matrix, Homogeneous.throughFive(((PGPoint) outputs[0]).coords,
                ((PGPoint) outputs[1]).coords, ((PGPoint) outputs[2]).coords, ((PGPoint) outputs[3]).coords,
                ((PGPoint) outputs[4]).coords));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        // a point on a line is picked with its line: the points are the arguments
        return selection.pointCount() == 5;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        // Only points are taken, by point index, so index 4 is the fifth point picked.
        setOutputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2), selection.getPoint(3), selection.getPoint(4)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        // size counts every selected element, so it can be larger than pointCount when lines come
        // with the points.
        return selection.size();
    }
}
