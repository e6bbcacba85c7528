/*
 * Pooled drawing command that holds a line's homogeneous vector, a type code chosen per instance
 * by obtain, and a parameter that the renderer's line drawing receives as its segment listener.
 * copy and copyFrom carry all three values over; recycle clears the parameter before handing the
 * instance back to the pool.
 */
package scribble;

import de.telnetec.api.SegmentListener;
import de.telnetec.api.VectorParam;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a line given by its homogeneous vector, with the listener that is told
 * where it was drawn.
 */
public class VectorParamElement extends Stroke2 {

    private int type;
    private final Vec vec = new Vec(0, 0, 0);
    private VectorParam param;

    private static final ObjectPool2 pool = new ObjectPool2(VectorParamElement::new);

    public static VectorParamElement obtain(int type, Vec p, VectorParam param) {
        VectorParamElement ve = (VectorParamElement) pool.obtain();
        ve.type = type;
        ve.set(p, param);
        return ve;
    }

    public void set(Vec p, VectorParam param) {
        vec.assign(p);
        this.param = param;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // The parameter must also implement SegmentListener, or this cast throws
        // ClassCastException.
        renderer.drawLine(graphics, vec, (SegmentListener) param);
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, vec, param);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        VectorParamElement o = (VectorParamElement) other;
        type = o.type;
        set(o.vec, o.param);
    }

    @Override
    public void recycle() {
        // Dropping the reference keeps a pooled, unused instance from holding on to the parameter.
        param = null;
        pool.release(this);
    }
}
