package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;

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
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        Vec a = ((PGPoint) outputs[0]).coords, b = ((PGPoint) outputs[1]).coords, c = ((PGPoint) outputs[2]).coords;
        Vec center = new Vec().setCross(bisector(a, b), bisector(b, c));
        Homogeneous.geometry(owner).circleThrough(center, a, ((PGConic) inputs[0]).matrix);
        // scaled to its largest entry, as the views that tell a circle from a line pair read it
        ((PGConic) inputs[0]).matrix.normalizeSign();
    }

    /** The perpendicular to the join of two points through their midpoint. */
    private Vec bisector(Vec a, Vec b) {
        GeometryUtil geometry = Homogeneous.geometry(owner);
        Vec mid = new Vec(), bisector = new Vec();
        geometry.middle(a, b, mid);
        geometry.perpendicularThrough(new Vec().setCross(a, b), mid, bisector);
        return bisector;
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        // a point on a line is picked with its line: the points are the arguments
        return selection.pointCount() == 3;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
