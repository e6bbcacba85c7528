package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The two points where a line meets a conic. They may be complex; each keeps to the solution
 * nearest to where it was, so that the points do not swap while the construction is dragged.
 */
@Load
public class IntersectionConicLine extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher), new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        inputs[1].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // the conic first, then the line, in whichever order they were given
        PGElement[] ordered = Homogeneous.match(java.util.Arrays.asList(outputs), PGConic.class, PGLine.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        Vec first = new Vec(), second = new Vec();
        Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix, line(), first, second);
        setPoints(first, second);
    }

    /** The line that cuts the conic. */
    protected Vec line() {
        return ((PGLine) outputs[1]).coords;
    }

    /** Stores the solutions in the points, each in the one it is nearer to. */
    protected void setPoints(Vec first, Vec second) {
        Vec a = ((PGPoint) inputs[0]).coords, b = ((PGPoint) inputs[1]).coords;
        if (!a.isZero() || !b.isZero()) {
            Homogeneous.keepOrder(first, second, a, b);
        }
        a.set(first);
        b.set(second);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class, PGLine.class) != null;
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
