package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * One of the two bisectors of the angles of two lines, through their meet. Arguments: the two
 * lines and their meet; the side picks the bisector.
 */
@Load
public class AngularBisector extends AbstractAlgorithm implements Definable, AmbiguousAlgorithm {

    /** 0 for the bisector of the angle between the directions as given, 1 for the other. */
    public int side;

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGLine(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    /** The sum (or difference) of the unit directions of the lines gives the bisector's direction. */
    @Override
    public void updateState() {
        Vec a = ((PGLine) outputs[0]).coords, b = ((PGLine) outputs[1]).coords;
        double la = Math.hypot(a.x, a.y), lb = Math.hypot(b.x, b.y);
        double sign = side == 0 ? 1 : -1;
        Vec direction = new Vec(a.y / la + sign * b.y / lb, -a.x / la - sign * b.x / lb, 0);
        ((PGLine) inputs[0]).coords.setCross(((PGPoint) outputs[2]).coords, direction);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGLine.class) != null
                || Homogeneous.match(selection, PGLine.class, PGLine.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGLine.class, PGLine.class, PGPoint.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.lineCount();
    }
}
