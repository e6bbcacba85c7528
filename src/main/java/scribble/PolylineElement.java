/*
 * Holds its own copies of a polyline's points and replays them as connected segments. Instances
 * are reused through a shared pool via obtain and recycle.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Drawing command for a polyline through a list of points.
 */
public class PolylineElement extends Stroke2 {

    public static final int TYPE = 800;

    private final ArrayList<Vec> points = new ArrayList<Vec>();

    private static final ObjectPool2 pool = new ObjectPool2(PolylineElement::new);

    public static PolylineElement obtain(ArrayList<Vec> points) {
        PolylineElement pe = (PolylineElement) pool.obtain();
        pe.set(points);
        return pe;
    }

    /** The points are copied, so the caller may change its list. */
    public void set(ArrayList<Vec> p) {
        // The list object is kept across reuse. Clearing it first drops an earlier use's points,
        // and each point is a new Vec, so the caller's objects are not shared.
        points.clear();
        for (Vec v : p) {
            points.add(new Vec(v));
        }
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawSegments(graphics, points);
    }

    @Override
    public Stroke2 copy() {
        return obtain(points);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        set(((PolylineElement) other).points);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
