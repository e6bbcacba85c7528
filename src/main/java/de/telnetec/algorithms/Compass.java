/*
 * Builds a circle around a center, with a radius taken as the distance between two other points.
 * updateState measures the distance between the first two arguments, squares it as a complex
 * number and builds the conic around the last argument. setArguments stores the selection in its
 * own order, without reordering. So the points must be picked as the two distance points first and
 * then the center.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;

/**
 * The circle around a third point whose radius is the distance of two points, as a pair of
 * compasses takes it. Arguments: the two points and the center.
 */
@Load
public class Compass extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        Complex r = new Complex();
        GeometryUtil geometry = Homogeneous.geometry(owner);
        geometry.distance(((PGPoint) outputs[0]).coords, ((PGPoint) outputs[1]).coords, r);
        // buildRotation receives the square of the distance, just as CompassByRadius passes it a
        // squared radius; a distance of 3 gives 9.
        double[] r2 = Homogeneous.mul(r.real, r.imag, r.real, r.imag);
        // The last argument is the center, at index 2 when three points are selected.
        geometry.buildRotation(((PGPoint) outputs[outputs.length - 1]).coords, new Complex(r2[0], r2[1]),
                ((PGConic) inputs[0]).matrix);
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
