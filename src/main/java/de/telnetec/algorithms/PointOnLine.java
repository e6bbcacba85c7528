package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * A point bound to a line: dragging it moves it to the foot of the perpendicular, and it stays
 * at the foot from its last position when the line moves. Written as
 * {@code ("P"):=PointOnLine("a",[x,y,z]);}.
 */
@Load
public class PointOnLine extends FreePoint implements Definable, Anchored {

    /** Where the point lies between the ends of a segment. */
    public static class Location {

        /** 0 at the start of the segment, 1 at its end. */
        public double ratio;
    }

    public final Location location = new Location();

    /** The line the point is bound to. */
    public PGLine getLineParams() {
        return (PGLine) outputs[0];
    }

    /** On a segment, the point stays between its ends. */
    @Override
    public void updateState() {
        if (outputs.length > 0) {
            Homogeneous.project(owner, position, ((PGLine) outputs[0]).coords, position);
            if (outputs[0] instanceof PGArrowSegment && ((PGArrowSegment) outputs[0]).start != null) {
                Vec a = new Vec(((PGArrowSegment) outputs[0]).start).normalizeThird();
                Vec b = new Vec(((PGArrowSegment) outputs[0]).end).normalizeThird();
                Vec p = new Vec(position).normalizeThird();
                double dx = b.x - a.x, dy = b.y - a.y, length2 = dx * dx + dy * dy;
                double t = length2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / length2;
                location.ratio = Math.max(0, Math.min(1, t));
                position.setReal(a.x + location.ratio * dx, a.y + location.ratio * dy, 1);
            }
        }
        super.updateState();
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGLine.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
