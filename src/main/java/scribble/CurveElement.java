package scribble;

import de.telnetec.api.SegmentListener;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a segment between two points; the listener, if any, is told where it was
 * drawn. The flag is the one the line views hand on with a segment (whether its element is
 * visible); a segment is never drawn as the two rays outside its ends.
 */
public class CurveElement extends Stroke2 {

    public static final int TYPE = 603;

    private final Vec from = new Vec(0, 0, 0);
    private final Vec to = new Vec(0, 0, 0);
    private boolean open;
    private SegmentListener listener;

    private static final ObjectPool2 pool = new ObjectPool2(CurveElement::new);

    public static CurveElement obtain(Vec from, Vec to, boolean open, SegmentListener listener) {
        CurveElement ce = (CurveElement) pool.obtain();
        ce.set(from, to, open, listener);
        return ce;
    }

    public void set(Vec from, Vec to, boolean open, SegmentListener listener) {
        this.from.assign(from);
        this.to.assign(to);
        this.open = open;
        this.listener = listener;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawSegment(graphics, from, to, false, listener);
    }

    @Override
    public Stroke2 copy() {
        return obtain(from, to, open, listener);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        CurveElement o = (CurveElement) other;
        set(o.from, o.to, o.open, o.listener);
    }

    @Override
    public void recycle() {
        listener = null;
        pool.release(this);
    }
}
