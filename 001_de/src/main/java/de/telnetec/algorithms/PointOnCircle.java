package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * A point bound to a circle (or any conic): it goes to the point of the conic nearest to where it
 * is dragged, on the line through the center. Written as
 * {@code ("P"):=PointOnCircle("c",[x,y,z]);}.
 */
@Load
public class PointOnCircle extends FreePoint implements Definable, Anchored, AngleAlgorithm {

    @Override
    public void updateState() {
        if (outputs.length > 0) {
            Vec center = getCenter();
            Vec first = new Vec(), second = new Vec();
            Homogeneous.meetConicLine(((PGConic) outputs[0]).matrix,
                    new Vec().setCross(center, position), first, second);
            Vec p = new Vec(position).normalizeThird();
            position.set(p.squaredDistance(first.normalizeThird()) <= p.squaredDistance(second.normalizeThird())
                    ? first : second);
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
