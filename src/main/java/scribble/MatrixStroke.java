/*
 * A pooled command holding a kind and two matrices. When drawn, it multiplies the renderer's basis
 * by them for TRANSFORM, and replaces the basis with them for any other kind.
 */
package scribble;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command that changes the basis of the drawing: multiplies it by a transformation and its
 * inverse (kind 24, for rotate, scale and translate) or sets it (kind 34, for setbasis).
 */
public class MatrixStroke extends Stroke2 {

    private int type;
    /**
     * Both matrices are final and created once per instance, so set and copyFrom fill these same
     * objects rather than storing the caller's.
     */
    private final ComplexMatrix3 forward = new ComplexMatrix3();
    private final ComplexMatrix3 afterwards = new ComplexMatrix3();

    private static final ObjectPool2 pool = new ObjectPool2(MatrixStroke::new);

    public static MatrixStroke obtain(int type, ComplexMatrix3 forward, ComplexMatrix3 afterwards) {
        MatrixStroke ms = (MatrixStroke) pool.obtain();
        ms.type = type;
        ms.set(forward, afterwards);
        return ms;
    }

    public void set(ComplexMatrix3 forward, ComplexMatrix3 afterwards) {
        this.forward.set(forward);
        this.afterwards.set(afterwards);
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // Only TRANSFORM multiplies; every other kind, not just setbasis, replaces the basis.
        if (type == TRANSFORM) {
            renderer.multiplyBasis(forward, afterwards);
        } else {
            renderer.setBasis(forward, afterwards);
        }
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, forward, afterwards);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        MatrixStroke o = (MatrixStroke) other;
        type = o.type;
        set(o.forward, o.afterwards);
    }

    @Override
    public void recycle() {
        // Nothing needs clearing first, since this command holds no listener or owner.
        pool.release(this);
    }
}
