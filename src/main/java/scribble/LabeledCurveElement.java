package scribble;

import de.telnetec.api.InputListener;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for the highlight of a segment of an element between two points. The flag is
 * the one the line views hand on with a segment; the highlight is never the two outer rays.
 */
public class LabeledCurveElement extends Stroke2 {

    public static final int TYPE = 702;

    private InputListener owner;
    private final Vec from = new Vec(0, 0, 0);
    private final Vec to = new Vec(0, 0, 0);
    private boolean open;

    private static final ObjectPool2 pool = new ObjectPool2(LabeledCurveElement::new);

    public static LabeledCurveElement obtain(InputListener owner, Vec from, Vec to, boolean open) {
        LabeledCurveElement lc = (LabeledCurveElement) pool.obtain();
        lc.set(owner, from, to, open);
        return lc;
    }

    public void set(InputListener owner, Vec from, Vec to, boolean open) {
        this.owner = owner;
        this.from.assign(from);
        this.to.assign(to);
        this.open = open;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawSegmentHighlight(from, to, graphics, false);
    }

    @Override
    public Stroke2 copy() {
        return obtain(owner, from, to, open);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        LabeledCurveElement o = (LabeledCurveElement) other;
        set(o.owner, o.from, o.to, o.open);
    }

    @Override
    public void recycle() {
        owner = null;
        pool.release(this);
    }
}
