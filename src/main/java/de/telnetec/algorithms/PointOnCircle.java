package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * A point bound to a circle (or any conic): it goes to the point of the conic nearest to where it
 * is dragged, on the line through the center. Written as
 * {@code ("P","Q"):=PointOnCircle("c",[x,y,z]);}, Q the other end of the diameter.
 */
@Load
public class PointOnCircle extends FreePoint implements Definable, Anchored, AngleAlgorithm {

    /** The point, and the other end of its diameter, which the tools hide. */
    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher), new PGPoint(dispatcher)};
        inputs[0].algorithm = inputs[1].algorithm = this;
        updateState();
        return inputs;
    }

    @Override
    public void updateState() {
        if (outputs.length > 0) {
            Vec center = getCenter();
            Vec first = new Vec(), second = new Vec();
            Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix,
                    new Vec().setCross(center, position), first, second);
            Vec p = new Vec(position).normalizeThird();
            boolean firstNearer = p.squaredDistance(first.normalizeThird()) <= p.squaredDistance(second.normalizeThird());
            position.set(firstNearer ? first : second);
            if (inputs != null) {
                ((PGPoint) inputs[1]).coords.set(firstNearer ? second : first);
            }
        }
        super.updateState();
    }

    /** The center of the circle, in the owner geometry. */
    public Vec getCenter() {
        Vec center = new Vec();
        Homogeneous.geometry(owner).center(((PGConic) outputs[0]).matrix, center);
        return center;
    }

    /** The angle of the position as seen from the center. */
    @Override
    public Complex getAngle(Vec point) {
        Vec center = getCenter().normalizeThird();
        Vec p = new Vec(point).normalizeThird();
        return new Complex(Math.atan2(p.y - center.y, p.x - center.x), 0);
    }

    /** The point of the circle at the given angle. */
    @Override
    public void applyAngle(Complex angle, Vec point) {
        Vec center = getCenter().normalizeThird();
        Vec p = new Vec(position).normalizeThird();
        double r = Math.hypot(p.x - center.x, p.y - center.y);
        point.setReal(center.x + r * Math.cos(angle.real), center.y + r * Math.sin(angle.real), 1);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGConic.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
