/*
 * Pooled drawing command that keeps a label's position and text and hands both to the renderer's
 * label drawing; obtain takes an instance from the pool and fills it, and recycle returns it to
 * the pool.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a label at a point.
 */
public class VecTextElement extends Stroke2 {

    public static final int TYPE = 14;

    private final Vec position = new Vec(0, 0, 0);
    private String text;

    private static final ObjectPool2 pool = new ObjectPool2(VecTextElement::new);

    public static VecTextElement obtain(Vec xy, String text) {
        VecTextElement vt = (VecTextElement) pool.obtain();
        vt.set(xy, text);
        return vt;
    }

    public void set(Vec xy, String text) {
        position.assign(xy);
        this.text = text;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawLabel(graphics, position, text);
    }

    @Override
    public Stroke2 copy() {
        // Copies come from the pool too, so each one needs its own recycle like any obtained
        // element.
        return obtain(position, text);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // A stroke of another class makes this cast throw ClassCastException.
        VecTextElement o = (VecTextElement) other;
        set(o.position, o.text);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
