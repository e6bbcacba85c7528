/*
 * Builds a circle from a center point and a second flat element. setArguments stores the pair in
 * point-then-flat order in outputs, createElements makes the conic in inputs, and updateState
 * recomputes that conic's matrix. When the second argument is a line, the circle passes through
 * the projection of the center onto the line, so it touches the line. Otherwise it passes through
 * the flat's own coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The circle with a given center through a point, or touching a line.
 */
@Load
public class CircleMP extends AbstractAlgorithm implements Algorithm3 {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        Vec center = ((PGPoint) outputs[0]).coords;
        Vec through = ((PGFlat) outputs[1]).coords;
        if (outputs[1] instanceof PGLine) {
            through = Homogeneous.project(owner, new Vec(), through, center);
        }
        Homogeneous.geometry(owner).circleThrough(center, through, ((PGConic) inputs[0]).matrix);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        // setArguments uses the same match, so a selection accepted here yields arguments in
        // point-then-flat order.
        return Homogeneous.match(selection, PGPoint.class, PGFlat.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGPoint.class, PGFlat.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
