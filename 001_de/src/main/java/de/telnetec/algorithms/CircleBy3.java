package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The circle through three points, around the meet of two perpendicular bisectors.
 */
@Load
public class CircleBy3 extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        Vec a = ((PGPoint) outputs[0]).coords, b = ((PGPoint) outputs[1]).coords, c = ((PGPoint) outputs[2]).coords;
        Vec first = Homogeneous.orthogonal(new Vec(), new Vec().setCross(a, b), Homogeneous.mid(new Vec(), a, b));
        Vec second = Homogeneous.orthogonal(new Vec(), new Vec().setCross(b, c), Homogeneous.mid(new Vec(), b, c));
        Vec center = new Vec().setCross(first, second);
        double[] r2 = Homogeneous.distance2(center, a);
        Homogeneous.circle(((PGConic) inputs[0]).matrix, center, r2[0], r2[1]);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class, PGPoint.class) != null;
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
