package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The regular polygon with a given center through a given corner: the other corners are the
 * corner turned about the center by multiples of 2 pi step / sides (a star polygon for a step
 * above 1). Defines the polygon and its new corners. Arguments: the center and the corner.
 */
@Load
public class PolygonMP extends AbstractAlgorithm implements Algorithm3 {

    /** The number of corners, and how many of them each side passes on. */
    private int sides = 3, step = 1;

    private boolean regular = true;

    /** How many copies of the polygon fit around one of its corners. */
    public static class Result {
        public double r;
    }

    private final Result result = new Result();

    public PolygonMP() {
    }

    protected PolygonMP(int sides, int step) {
        this.sides = sides;
        this.step = step;
    }

    public int getSides() {
        return sides;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public void setRegular(boolean regular) {
        this.regular = regular;
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[sides];
        inputs[0] = new PGPolygon(dispatcher);
        for (int i = 1; i < sides; i++) {
            inputs[i] = new PGPoint(dispatcher);
        }
        for (PGElement element : inputs) {
            element.algorithm = this;
        }
        return inputs;
    }

    @Override
    public void updateState() {
        Vec center = new Vec(((PGPoint) outputs[0]).coords).normalizeThird();
        Vec corner = new Vec(((PGPoint) outputs[1]).coords).normalizeThird();
        PGPolygon polygon = (PGPolygon) inputs[0];
        polygon.points.clear();
        polygon.points.add((PGPoint) outputs[1]);
        for (int i = 1; i < sides; i++) {
            double angle = 2 * Math.PI * i * step / sides;
            double dx = corner.x - center.x, dy = corner.y - center.y;
            ((PGPoint) inputs[i]).coords.setReal(center.x + dx * Math.cos(angle) - dy * Math.sin(angle),
                    center.y + dx * Math.sin(angle) + dy * Math.cos(angle), 1);
            polygon.points.add((PGPoint) inputs[i]);
        }
        // 2 pi over the angle pi (sides - 2 step) / sides at a corner
        result.r = regular ? 2.0 * sides / (sides - 2.0 * step) : 0;
    }

    public Result getResult() {
        return result;
    }

    /** Whether the size of the polygon changes how many copies fit around a corner: not in the plane. */
    public boolean hasSolution() {
        return false;
    }

    /** The whole number of copies around a corner nearest to the value, or 0 when none is near. */
    public int findSlot(double value) {
        long slot = Math.round(value);
        return slot >= 3 && Math.abs(value - slot) < 0.1 ? (int) slot : 0;
    }

    /** The size at which the given number of copies fits around a corner; 0 when no size does. */
    public double slotValue(int slot) {
        return 0;
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(new PGElement[]{selection.point(0), selection.point(1)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.pointCount();
    }
}
