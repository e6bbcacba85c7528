/*
 * Replays a Java2D shape onto the renderer as an outline, a fill or a clip, according to its kind.
 * Instances come from a shared pool via obtain and go back via recycle.
 */
package scribble;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Drawing command for a Java2D shape: outlined (kind 41), filled (42) or set as the clip (43),
 * with the clip mode.
 */
public class ShapeElement extends Stroke2 {

    private int type;
    private Shape shape;
    private int mode;

    private static final ObjectPool2 pool = new ObjectPool2(ShapeElement::new);

    /**
     * Passes mode 0, which draw uses only for the SHAPE_CLIP kind.
     */
    public static ShapeElement obtain(int type, Shape shape) {
        return obtain(type, shape, 0);
    }

    public static ShapeElement obtain(int type, Shape shape, int mode) {
        ShapeElement se = (ShapeElement) pool.obtain();
        se.type = type;
        se.set(shape, mode);
        return se;
    }

    public void set(Shape shape) {
        set(shape, mode);
    }

    public void set(Shape shape, int mode) {
        // Only the reference is kept, so after copy or copyFrom two elements hold the same Shape
        // object.
        this.shape = shape;
        this.mode = mode;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        switch (type) {
            case SHAPE: renderer.drawShape(shape, graphics); break;
            case FILLED_SHAPE: renderer.fillShape(shape, graphics); break;
            case SHAPE_CLIP: renderer.clipShape(shape, graphics, mode); break;
            default: throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, shape, mode);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        ShapeElement o = (ShapeElement) other;
        type = o.type;
        set(o.shape, o.mode);
    }

    @Override
    public void recycle() {
        // Clearing the reference keeps a pooled element from holding its last shape until its next
        // use.
        shape = null;
        pool.release(this);
    }
}
