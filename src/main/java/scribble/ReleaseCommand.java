/*
 * Stores two endpoints in Vec objects that the element owns and replays them as one segment.
 * Instances are taken from and returned to a shared pool.
 */
package scribble;

import de.telnetec.math.Endpoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a line (kind 400) or a vector (kind 401) between two points.
 */
public class ReleaseCommand extends Stroke2 {

    private int type;
    private final Vec from = new Vec(0, 0, 0);
    private final Vec to = new Vec(0, 0, 0);

    private static final ObjectPool2 pool = new ObjectPool2(ReleaseCommand::new);

    public static ReleaseCommand obtain(int type, Endpoint p1, Endpoint p2) {
        ReleaseCommand rc = (ReleaseCommand) pool.obtain();
        rc.type = type;
        rc.set(p1, p2);
        return rc;
    }

    public void set(Endpoint p1, Endpoint p2) {
        // Each endpoint must be a Vec, or the cast throws ClassCastException. The values are
        // assigned into the element's own final Vec objects.
        from.assign((Vec) p1);
        to.assign((Vec) p2);
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // Both kinds draw the same way; the kind shows only in getType.
        renderer.drawSegment(graphics, from, to, false, null);
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, from, to);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        ReleaseCommand o = (ReleaseCommand) other;
        type = o.type;
        set(o.from, o.to);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
